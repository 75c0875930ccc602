/*
 * Backs a list view with an in-memory list of rides shown in the platform's two-line row layout.
 * Adding or clearing rides does not call notifyDataSetChanged, so callers must do that before the
 * list redraws.
 */
package com.tornelix.gw.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tornelix.gw.model.LocationInfo;
import com.tornelix.gw.model.Ride;

import java.util.ArrayList;

/**
 * Rows of the active rides list: the reservation number over the pickup address.
 */
public class RideListAdapter extends BaseAdapter {

    private final Activity activity;
    /**
     * Positions index straight into this list, so row order is the order in which rides were
     * added.
     */
    private final ArrayList<Ride> rides = new ArrayList<>();

    public RideListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void addRide(Ride ride) {
        rides.add(ride);
    }

    public Ride getRide(int position) {
        return rides.get(position);
    }

    public void clearRides() {
        rides.clear();
    }

    @Override
    public int getCount() {
        return rides.size();
    }

    @Override
    public Object getItem(int position) {
        return getRide(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across a clear and refill.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when given one; both text views are always rewritten below, so no
        // text from an earlier ride remains.
        View row = convertView != null ? convertView : activity.getLayoutInflater()
                .inflate(android.R.layout.simple_list_item_2, parent, false);
        Ride ride = getRide(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(ride.getReservationNumber());
        // A ride without a pickup shows an empty second line; otherwise building number and street
        // are joined by a space into the first address part, e.g. 12 and Main St give 12 Main St.
        LocationInfo pickup = ride.getPickup();
        ((TextView) row.findViewById(android.R.id.text2)).setText(pickup == null ? "" : LocationInfo.formatAddress(
                pickup.getBuildingNumber() + " " + pickup.getStreetName(), pickup.getAddressLine2(),
                pickup.getAddressLine3(), pickup.getAddressLine4(), pickup.getCity(), pickup.getStateProvince()));
        return row;
    }
}
