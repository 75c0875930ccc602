/*
 * Builds a ride review screen from the review form in the app config held by PaymentStore.
 * onCreateView loads the form and inflates the layout. onActivityCreated reads the token and
 * reservation number, then adds one fully expanded list per form section. Each row shows a title,
 * a rating bar and a clear button. Each section's adapter keeps a ratings list that runs parallel
 * to its items and is updated by the rating bars. The menu's save item gathers those ratings by
 * section id into a ReviewRequest, and a successful reply finishes the activity.
 */
package com.tornelix.gw.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.tornelix.gw.components.ExpandableHeightListView;
import com.tornelix.gw.model.ApiResponse;
import com.tornelix.gw.model.ReviewForm;
import com.tornelix.gw.model.ReviewItem;
import com.tornelix.gw.model.ReviewRating;
import com.tornelix.gw.model.ReviewRequest;
import com.tornelix.gw.model.ReviewSection;
import com.tornelix.gw.model.ReviewSubmission;
import com.tornelix.gw.util.ApiClient;
import com.tornelix.gw.util.AppState;
import com.tornelix.gw.util.PaymentStore;
import com.tornelix.kinglimo.R;

import java.util.ArrayList;

public class ReviewRideFragment extends Fragment {

    private ApiClient apiClient = null;
    private View rootView = null;
    private LinearLayout mainLayout = null;
    private PaymentStore store = null;

    /**
     * Holds one list per form section, in form order. Each list's tag holds its section id, which
     * collectReviews reads.
     */
    ArrayList<ExpandableHeightListView> sections;

    private ListView reviewList = null;
    private String sessionToken = "";
    private ArrayList<ReviewSection> reviewSections = null;
    private ReviewForm reviewForm = null;
    String rideId = "";

    /**
     * getCount and getItem are overridden to use items, so the ArrayAdapter's own storage stays
     * empty.
     */
    private class RideReviewAdapter extends
            ArrayAdapter {

        private LayoutInflater inflater = null;
        private ArrayList<ReviewItem> items = null;
        /**
         * ratings.get(i) belongs to items.get(i), as long as setItems has been called only once.
         */
        public ArrayList<ReviewRating> ratings = null;
        /**
         * These fields keep the row most recently bound; the click listener replaces holder with
         * the holder tagged on the clicked button.
         */
        private RideReviewAdapter.ReviewHolder holder = null;
        private View convertView = null;
        private int layoutId = 0;

        public RideReviewAdapter(Context context, int layoutId) {
            super(context, layoutId);
            this.items = new ArrayList<>();
            this.ratings = new ArrayList<>();
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.layoutId = layoutId;

        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            // Drop-down rows and normal rows are built by the same method.
            return getRowView(position, convertView, parent, false);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        public ReviewItem getReviewItem(int position) {
            return this.items.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getReviewItem(position);
        }

        /**
         * Each item gets a rating that carries its item id and has no value set. Ratings are
         * appended rather than replaced; onActivityCreated() calls this once per adapter.
         */
        public void setItems(ArrayList<ReviewItem> items) {
            this.items = items;
            for (ReviewItem i : items) {

                ReviewRating ratingNew = new ReviewRating();
                ratingNew.setItemId(i.getItemId());
                this.ratings.add(ratingNew);
            }
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            return getRowView(position, convertView, parent, true);
        }

        public View getRowView(final int position, View convertView,
                               ViewGroup parent, boolean updateSelection) {
            this.convertView = convertView;

            try {
                if (this.convertView == null) {
                    this.holder = new RideReviewAdapter.ReviewHolder();
                    this.convertView = inflater.inflate(layoutId, null);

                    this.holder.titleView = (TextView) this.convertView
                            .findViewById(R.id.tvTitle);

                    this.holder.clearButton = (ImageButton) this.convertView
                            .findViewById(R.id.btnClear);

                    this.holder.ratingBar = (RatingBar) this.convertView
                            .findViewById(R.id.rbRatingBar);
                    // The holder is tagged on the clear button, so a click reaches the holder of
                    // that button's own row even after views are recycled.
                    this.holder.clearButton.setTag(this.holder);

                    try {
                        // A failed tint is only printed; the row is still shown.
                        DrawableCompat.setTint(
                                this.holder.ratingBar.getProgressDrawable(),
                                Color.parseColor("#E6C200"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    this.convertView.setTag(this.holder);

                } else {
                    this.holder = (RideReviewAdapter.ReviewHolder) this.convertView
                            .getTag();
                }

                // A recycled row gets its title and listeners set again for its new position.
                this.holder.titleView.setText(getReviewItem(position).getTitle());

                this.holder.clearButton
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                try {
                                    holder = (RideReviewAdapter.ReviewHolder) v.getTag();
                                    // Setting the bar to 0 also notifies the change listener,
                                    // which records 0 for this row.
                                    holder.ratingBar.setRating(0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }
                        });

                this.holder.ratingBar
                        .setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

                            @Override
                            public void onRatingChanged(RatingBar ratingBar,
                                                        float rating, boolean fromUser) {

                                // The rating is cut to an int, so 3.5 stars is stored as 3.
                                ratings.get(position)
                                        .setRating((int) rating);

                            }
                        });

            }catch(NullPointerException ne){}

            return this.convertView;

        }

        public class ReviewHolder {

            public TextView titleView;
            public ImageButton clearButton;
            public RatingBar ratingBar;

        }

    }

    /**
     * Returns one submission per section, in order. An exception stops the loop but keeps what was
     * already gathered: if the second of three sections fails, one submission is returned.
     */
    private ArrayList<ReviewSubmission> collectReviews() {

        ArrayList<ReviewSubmission> reviews = new ArrayList<>();

        try{
            for (ExpandableHeightListView section : sections) {

                ReviewSubmission sectionReview = new ReviewSubmission();
                // The section id comes from the tag set in onActivityCreated.
                sectionReview.setSectionId(section.getTag().toString());

                for (ReviewRating rating : ((RideReviewAdapter) section
                        .getAdapter()).ratings) {
                    sectionReview.addRating(rating);
                }
                reviews.add(sectionReview);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return reviews;

    }

    private ApiClient.ApiCallback submitCallback = new ApiClient.ApiCallback() {

        @Override
        public void onResponse(ApiResponse rsp) {

            // The fragment may have left its activity by the time the answer arrives.
            if (getActivity() == null) return;

            // On success a short message is shown and the hosting activity is closed.
            if (rsp.getStatus() == 999) {
                AppState.showMessage(getActivity(), "Ride Review successfully submitted");
                getActivity().finish();
            } else {
                if (rsp.getMessage() != null
                        && rsp.getMessage().trim().length() != 0)
                    AppState.showAlert(getActivity(), "Submit Ride Review", rsp.getMessage(), null);
                else
                    AppState.showAlert(getActivity(), "Submit Ride Review", "An error occured", null);
            }
        }
    };

    /**
     * rideId is read from the RES_NO extra in onActivityCreated(), so it is null when the hosting intent lacks
     * that extra.
     */
    private void submitReview() {

        ReviewRequest rq = new ReviewRequest();
        rq.setApiKey("YOUR_API_KEY");
        rq.setSessionToken(sessionToken);

        rq.setReservationNumber(rideId);
        rq.setReviews(collectReviews());

        // The key and session token go both inside the request and as separate arguments.
        apiClient
                .submitRideReview(getActivity(),
                        submitCallback, rq,
                        "YOUR_API_KEY",
                        sessionToken);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        apiClient = ApiClient.getInstance();
        Crashlytics.setString("Current Fragment", "ReviewRideFragment");
        store = PaymentStore.getInstance(getActivity());

        // onActivityCreated() builds its sections from this form, so the form is loaded here first.
        reviewForm = store.getAppConfig().getReviewForm();

        try {
            // A missing form or title leaves the default "Ride Review".
            getActivity().setTitle(reviewForm.getTitle());
        } catch (Exception ne) {
            getActivity().setTitle("Ride Review");
        }

        rootView = inflater.inflate(R.layout.ride_review, null);

        mainLayout = (LinearLayout) rootView.findViewById(R.id.llMain);

        // This list only provides layout params for the section lists built in onActivityCreated.
        reviewList = (ListView) rootView
                .findViewById(R.id.lvRideReviewSection);

        return rootView;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu only appears because onActivityCreated calls setHasOptionsMenu(true).
        inflater.inflate(R.menu.save_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    /**
     * The save item submits the review; every item, save included, is then passed to super.onOptionsItemSelected.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_save: {
                submitReview();
                break;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        SharedPreferences prefs = getActivity().getSharedPreferences("PREFS_FILE"
                + getString(R.string.app_name), Context.MODE_PRIVATE);
        // A missing token becomes "", and that empty string is what the review request sends.
        sessionToken = prefs.getString("SESSION_TOKEN", "");

        // Without a review form there are no sections.
        reviewSections = new ArrayList<>();
        if (reviewForm != null) reviewSections = reviewForm.getSections();

        rideId = getActivity().getIntent().getStringExtra("RES_NO");

        sections = new ArrayList<ExpandableHeightListView>();

        for (ReviewSection section : reviewSections) {

            ExpandableHeightListView sectionList = new ExpandableHeightListView(
                    getActivity());

            // Each section list copies reviewList's layout params, so all sections get the same
            // size rules.
            sectionList.setLayoutParams(reviewList.getLayoutParams());
            sectionList.setTag(section.getSectionId());

            RideReviewAdapter reviewAdapter = new RideReviewAdapter(
                    getActivity(), R.layout.item_ride_review);

            // setItems runs once for each new adapter, which gives each section exactly one rating
            // per item.
            reviewAdapter.setItems(section.getItems());

            sectionList.setAdapter(reviewAdapter);

            sectionList.setExpanded(true);

            sections.add(sectionList);

            // Sections are added to the layout in form order, the same order collectReviews sends
            // them in.
            mainLayout.addView(sectionList);

        }

    }

}
