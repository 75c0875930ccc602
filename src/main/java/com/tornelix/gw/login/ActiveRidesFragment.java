/*
 * Shows the signed-in user's active rides in a list, with a navigation drawer. The constructor
 * builds the listeners and callbacks. onCreateView attaches them to the host activity and the
 * views. onActivityCreated reads the session token, builds a 90-day date filter and calls
 * loadRides, which empties the adapter and requests both rides and profile. ridesCallback fills
 * the adapter or shows the empty view, and profileCallback keeps the user's email, which a row
 * click passes to RideDetailsActivity. The activity's refresh listener, and onResume after a ride
 * was opened, both call loadRides again.
 */
package com.tornelix.gw.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.tornelix.gw.activity.CompanyInfoActivity;
import com.tornelix.gw.activity.MyActiveRidesActivity;
import com.tornelix.gw.activity.RideDetailsActivity;
import com.tornelix.gw.adapter.RideListAdapter;
import com.tornelix.gw.model.ActiveRidesResponse;
import com.tornelix.gw.model.ApiResponse;
import com.tornelix.gw.model.ProfileRequest;
import com.tornelix.gw.model.ProfileResponse;
import com.tornelix.gw.model.Ride;
import com.tornelix.gw.model.RideDateFilter;
import com.tornelix.gw.model.RideRequest;
import com.tornelix.gw.util.ApiClient;
import com.tornelix.gw.util.AppState;
import com.tornelix.kinglimo.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Active Rides Fragment
 */
public class ActiveRidesFragment extends Fragment {

    /**
     * Handed to the host activity in onCreateView, so that activity can trigger loadRides.
     */
    private MyActiveRidesActivity.RefreshListener activityListener;
    private final String logTag = "ActiveRidesFragment";
    private View rootView = null;
    private ListView ridesList = null;
    private RideListAdapter ridesAdapter = null;
    /**
     * Stays "" until the first profile response arrives, so a row tapped before then sends an
     * empty email.
     */
    private String userEmail = "";
    private ApiClient.ApiCallback profileCallback;
    private AdapterView.OnItemClickListener rideClickListener;
    private ApiClient apiClient = null;
    private ApiClient.ApiCallback ridesCallback;
    private String sessionToken = null;
    /**
     * Set when a ride's details are opened, so that onResume() reloads the list once and then clears it.
     */
    public boolean rideOpened = false;
    public TextView emptyView = null;

    LinearLayout logoLayout;
    ListView menuList;
    private DrawerLayout drawerLayout;
    public RideDateFilter dateFilter = null;
    public String startDate = "";
    public String endDate = "";
    SimpleDateFormat dateFormat = null;
    public Calendar calendar = null;

    /**
     * Load rides in the list
     */
    private void loadRides() {
        // Old rows disappear right away, while the two requests below are still pending.
        ridesAdapter.clearRides();
        ridesAdapter.notifyDataSetChanged();

        RideRequest myRidesRq = new RideRequest();
        myRidesRq.setApiKey("YOUR_API_KEY");
        myRidesRq.setSessionToken(sessionToken);
        myRidesRq.setStatus(0);
        // Only accountType 1 sends the 90-day window built in onActivityCreated(). Every other account sends an
        // empty RideDateFilter.
        myRidesRq.setDateFilter(AppState.accountType == 1 ? dateFilter : new RideDateFilter());
        apiClient.fetchRides(getActivity(), ridesCallback, myRidesRq, true);
        ProfileRequest profileRq = new ProfileRequest();
        profileRq.setApiKey("YOUR_API_KEY");
        profileRq.setSessionToken(sessionToken);
        // The profile is fetched again on every load, so userEmail follows the latest profile
        // response.
        apiClient.fetchProfile(getActivity(), profileCallback, profileRq, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Crashlytics.setString("Current Fragment", "ActiveRidesFragment");

        ((MyActiveRidesActivity) getActivity()).setRefreshListener(activityListener);

        AppState.currentScreen = 1;

        rootView = inflater.inflate(R.layout.active_past_rides, null);

        ridesList = (ListView) rootView.findViewById(R.id.lvRides);
        // rideClickListener already exists at this point, because the constructor builds it.
        ridesList.setOnItemClickListener(rideClickListener);
        emptyView = (TextView) rootView.findViewById(R.id.tvEmpty);

        AppState.initMenu(rootView, getActivity());

        drawerLayout = (DrawerLayout) rootView.findViewById(R.id.drawer_layout);
        logoLayout = (LinearLayout) rootView.findViewById(R.id.llMenuLogo);
        // A tap on the logo opens the company info screen and closes the drawer.
        logoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CompanyInfoActivity.class));
                drawerLayout.closeDrawers();
            }
        });
        drawerLayout = (DrawerLayout) rootView.findViewById(R.id.drawer_layout);
        menuList = (ListView) rootView.findViewById(R.id.lst_menu_items);
        AppState.MenuAdapter adapter = new AppState.MenuAdapter(getActivity(),
                AppState.menuEntries);
        menuList.setAdapter(adapter);

        // A menu tap passes only the row position to AppState.handleMenuClick, which decides what
        // happens.
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppState.handleMenuClick(getActivity(), position, drawerLayout);
            }
        });

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

            // The home button opens the drawer when it is closed and closes it otherwise. Every
            // item returns true, so none reaches the superclass handler.
            switch (item.getItemId()) {
            case android.R.id.home:
                if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.openDrawer(GravityCompat.START);
                } else {
                    drawerLayout.closeDrawers();
                }
                return true;
        }
            return true;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        getActivity().setTitle(R.string.active_rides);
        // The adapter is created here, so it must exist before loadRides at the end of this
        // method, which clears it.
        ridesAdapter = new RideListAdapter(getActivity());
        ridesList.setAdapter(ridesAdapter);
        apiClient = ApiClient.getInstance();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        SharedPreferences prefs = getActivity().getSharedPreferences("PREFS_FILE"
                + getString(R.string.app_name), Context.MODE_PRIVATE);
        // A missing token becomes "", and that empty string is what both requests send.
        sessionToken = prefs.getString("SESSION_TOKEN", "");
        ridesList.setDivider(new ColorDrawable(getActivity().getResources()
                .getColor(R.color.transparent)));
        ridesList.setDividerHeight(25);

        dateFilter = new RideDateFilter();
        // The start date is today; the end date is today plus 90 days. Both are written as
        // yyyy-MM-dd, and the public calendar is left 90 days ahead afterwards.
        calendar = Calendar.getInstance();

        startDate = dateFormat.format(calendar.getTime());
        calendar.add(Calendar.DAY_OF_YEAR, 90);
        endDate = dateFormat.format(calendar.getTime());

        dateFilter.setStartDate(startDate);
        dateFilter.setEndDate(endDate);
        dateFilter.setFilterType(1);

        // This is the first load; any reload comes from the refresh listener or onResume.
        loadRides();

    }

    @Override
    public String toString() {
        return logTag;
    }

    public ActiveRidesFragment() {
        // The listeners are built in the constructor, so they exist before onCreateView attaches
        // them.
        activityListener = new MyActiveRidesActivity.RefreshListener() {
            @Override
            public void onRefresh() {
                loadRides();
            }
        };

        rideClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View row, int idx,
                                    long id) {

                // The row index is used directly as the adapter position, because the list has no
                // header rows.
                Ride ride = ridesAdapter.getRide(idx);
                Intent intent = new Intent(getActivity(), RideDetailsActivity.class);
                intent.putExtra("RES_NO", ride.getReservationNumber());
                intent.putExtra("USER_EMAIL", userEmail);
                // Set before the details screen starts, so onResume() reloads the rides on return.
                rideOpened = true;
                // The activity, not the fragment, starts the screen, so the result goes to the
                // activity.
                getActivity().startActivityForResult(intent, 0);

            }

        };

        ridesCallback = new ApiClient.ApiCallback() {

            @Override
            public void onResponse(ApiResponse rsp) {

                // The response can arrive after the fragment has left its activity; in that case
                // the views are not touched.
                if (getActivity() == null) {
                    return;
                }

                // Only status 999 takes the path that fills the list; any other status shows the
                // empty view and an alert.
                if (rsp.getStatus() == 999) {

                    if (rsp instanceof ActiveRidesResponse) {

                        ActiveRidesResponse ridesRsp = (ActiveRidesResponse) rsp;

                        // The adapter is cleared before adding, so a second response replaces the
                        // rows instead of adding to them.
                        ridesAdapter.clearRides();

                        if (ridesRsp.getRides().size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            for (Ride ride : ridesRsp.getRides()) {
                                ridesAdapter.addRide(ride);
                            }
                            ridesAdapter.notifyDataSetChanged();
                        }

                    }
                } else {
                    // Any status other than 999 shows the fixed no-active-rides text, whatever
                    // message the server sent.
                    emptyView.setVisibility(View.VISIBLE);
                    AppState.showAlert(getActivity(), "Active Rides", getString(R.string.no_active_rides_found), null);
                }

            }
        };

        profileCallback = new ApiClient.ApiCallback() {

            @Override
            public void onResponse(ApiResponse rsp) {

                if (getActivity() == null) return;

                if (rsp.getStatus() == 999) {
                    if (rsp instanceof ProfileResponse) {
                        ProfileResponse profileRsp = (ProfileResponse) rsp;
                        // Saved for later row clicks, which put it in the details intent.
                        userEmail = profileRsp.getProfile().getEmail();
                    }
                } else {
                    // The server's message is shown when it is non-blank; otherwise a generic
                    // error is shown.
                    if (rsp.getMessage() != null
                            && rsp.getMessage().trim().length() != 0)
                        AppState.showAlert(getActivity(), "Active Rides", rsp.getMessage(), null);
                    else
                        AppState.showAlert(getActivity(), "Active Rides", "An error occured", null);
                }

            }
        };

    }

    @Override
    public void onResume() {
        super.onResume();

        // The list reloads only when returning from a ride's details. The flag is cleared so that
        // other resumes do not reload.
        if (rideOpened) {
            loadRides();
            rideOpened = false;
        }

    }

}
