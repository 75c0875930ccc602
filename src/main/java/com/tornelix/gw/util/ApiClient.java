/*
 * One shared client turns request objects into JSON with Gson, sends them over HttpURLConnection
 * and parses each answer into the response class the call names. Each public call builds a
 * CallTask that runs post in the background, can show a progress dialog, and passes the result to
 * an optional callback. post never throws, because it turns any exception into a status -1 answer.
 * The location upload and sync tasks reuse post. Each CallTask and UploadTask stores its
 * application context in the shared context field, and a SyncTask reads that field when it is
 * created, so one of them has to run first.
 */
package com.tornelix.gw.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.tornelix.gw.model.ActiveRidesResponse;
import com.tornelix.gw.model.ApiRequest;
import com.tornelix.gw.model.ApiResponse;
import com.tornelix.gw.model.BookingResponse;
import com.tornelix.gw.model.LinkedProfileRequest;
import com.tornelix.gw.model.LocationInfo;
import com.tornelix.gw.model.LoginRequest;
import com.tornelix.gw.model.LoginResponse;
import com.tornelix.gw.model.PinRequest;
import com.tornelix.gw.model.ProfileRequest;
import com.tornelix.gw.model.ProfileResponse;
import com.tornelix.gw.model.ReviewRequest;
import com.tornelix.gw.model.RideRequest;
import com.tornelix.gw.model.SubmitProfileRequest;
import com.tornelix.gw.model.TokenRequest;
import com.tornelix.gw.model.User;
import com.tornelix.kinglimo.R;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Talks to the booking server named by the API_URL setting. Each call POSTs its request as JSON to
 * API_URL plus the call's name, off the main thread, and hands the parsed answer to the callback on
 * the main thread. A call that cannot reach the server answers status -1 with the error's message.
 */
public class ApiClient {

    public interface ApiCallback {
        void onResponse(ApiResponse rsp);
    }

    /**
     * Created on the first getInstance and kept for the life of the process, so every caller
     * shares it and its context field.
     */
    private static ApiClient instance = null;
    /**
     * Gson instances are thread-safe, so this one serves every background task at once.
     */
    private final Gson gson = new Gson();
    /** The application context of the latest call; the sync task works with it. */
    private Context context = null;

    /**
     * Synchronized so two threads calling at the same moment cannot each create a client.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /** The saved locations, sent and received by the upload and sync tasks. */
    static class LocationsRequest extends ApiRequest {
        /**
         * Package-private, yet Gson still serializes it because Gson reads fields directly rather
         * than through getters.
         */
        ArrayList<LocationInfo> locations;
    }

    static class LocationsResponse extends ApiResponse {
        ArrayList<LocationInfo> locations;
    }

    /**
     * Blocks until the answer arrives, so it must run off the main thread. The URL is API_URL with
     * the call name appended and no separator, e.g. a base ending in api/ and login give
     * api/login. type picks the class the answer is parsed into.
     */
    ApiResponse post(Context context, String call, Object request, Class<? extends ApiResponse> type) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    context.getString(R.string.API_URL) + call).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Ten seconds to connect and thirty to read; a timeout throws and ends in the catch
            // below.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The body is written and its stream closed before reading, because getInputStream is
            // what completes the request and waits for the answer.
            try (Writer writer = new OutputStreamWriter(connection.getOutputStream(), "UTF-8")) {
                gson.toJson(request, writer);
            }
            // For an error status getInputStream throws, so server errors also give the failure
            // answer instead of a parsed body.
            try (Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                return gson.fromJson(reader, type);
            }
        } catch (Exception e) {
            ApiResponse failed = new ApiResponse();
            failed.setStatus(-1);
            // Some exceptions have no message; their toString then gives at least the exception
            // class name.
            failed.setMessage(e.getMessage() != null ? e.getMessage() : e.toString());
            return failed;
        }
    }

    /**
     * An AsyncTask runs only once, so every call builds a new task. Its fields hold everything the
     * background step needs.
     */
    private class CallTask extends AsyncTask<Void, Void, ApiResponse> {
        private final Context taskContext;
        private final String call;
        private final Object request;
        private final Class<? extends ApiResponse> type;
        private final ApiCallback callback;
        private ProgressDialog progress = null;

        CallTask(Context taskContext, String call, Object request, Class<? extends ApiResponse> type,
                 ApiCallback callback, boolean showProgress) {
            this.taskContext = taskContext;
            this.call = call;
            this.request = request;
            this.type = type;
            this.callback = callback;
            // Every new task replaces the shared context with its application context, which lives
            // as long as the process and is what a later SyncTask picks up.
            context = taskContext.getApplicationContext();
            if (showProgress) {
                // The dialog is created in the constructor, on the calling thread, so a call that
                // shows progress must come from the main thread with an activity context.
                progress = ProgressDialog.show(taskContext, null, "Please wait...");
            }
        }

        @Override
        protected ApiResponse doInBackground(Void... voids) {
            // Uses the caller's own context to read the URL resource.
            return post(taskContext, call, request, type);
        }

        @Override
        protected void onPostExecute(ApiResponse rsp) {
            // Checked first so that a dialog that is no longer showing is not dismissed again.
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
            // Fire-and-forget calls pass a null callback, and their answer is dropped.
            if (callback != null) {
                callback.onResponse(rsp);
            }
        }
    }

    public void login(Context context, ApiCallback callback, LoginRequest request) {
        // Login always shows the progress dialog, so it needs an activity context.
        new CallTask(context, "login", request, LoginResponse.class, callback, true).execute();
    }

    /**
     * showProgress false lets a background refresh run without a dialog.
     */
    public void fetchRides(Context context, ApiCallback callback, RideRequest request, boolean showProgress) {
        new CallTask(context, "fetchRides", request, ActiveRidesResponse.class, callback, showProgress).execute();
    }

    public void fetchProfile(Context context, ApiCallback callback, ProfileRequest request, boolean showProgress) {
        new CallTask(context, "fetchProfile", request, ProfileResponse.class, callback, showProgress).execute();
    }

    public void fetchLinkedProfile(Context context, ApiCallback callback, LinkedProfileRequest request) {
        new CallTask(context, "fetchLinkedProfile", request, BookingResponse.class, callback, true).execute();
    }

    public void submitRideReview(Context context, ApiCallback callback, ReviewRequest request,
                                 String apiKey, String sessionToken) {
        // Sets key and session on the caller's own request object before the task posts it.
        request.setApiKey(apiKey);
        request.setSessionToken(sessionToken);
        new CallTask(context, "submitRideReview", request, ApiResponse.class, callback, true).execute();
    }

    /**
     * On success the stored user is marked logged out before the callback runs.
     */
    public void logout(Context context, ApiCallback callback, String apiKey, String sessionToken) {
        ApiRequest request = new ApiRequest();
        request.setApiKey(apiKey);
        request.setSessionToken(sessionToken);
        final PaymentStore store = PaymentStore.getInstance(context);
        // Overrides completion and calls super last, so the store is updated before the dialog
        // closes and the callback runs; any other status, including -1, leaves the stored user
        // unchanged.
        new CallTask(context, "logout", request, ApiResponse.class, callback, true) {
            @Override
            protected void onPostExecute(ApiResponse rsp) {
                if (rsp.getStatus() == 999) {
                    User user = store.getUser();
                    user.setLoggedIn(false);
                    store.setUser(user);
                }
                super.onPostExecute(rsp);
            }
        }.execute();
    }

    public void submitPin(Context context, String apiKey, String sessionToken, PinRequest request) {
        // No callback and no dialog, so whatever the server answers is discarded.
        new CallTask(context, "submitPin", request, ApiResponse.class, null, false).execute();
    }

    public void submitToken(Context context, String apiKey, String sessionToken, TokenRequest request) {
        new CallTask(context, "submitToken", request, ApiResponse.class, null, false).execute();
    }

    /**
     * callback may be null.
     */
    public void submitProfile(Context context, SubmitProfileRequest request, ApiCallback callback) {
        // Never shows a dialog, so an application context works here.
        new CallTask(context, "submitProfile", request, ApiResponse.class, callback, false).execute();
    }

    /**
     * Reads the session token at call time from the same private preferences file the fragments
     * use, so the latest saved token is sent.
     */
    private LocationsRequest locationsRequest(Context context, ArrayList<LocationInfo> locations) {
        LocationsRequest request = new LocationsRequest();
        request.setApiKey("YOUR_API_KEY");
        request.setSessionToken(context.getSharedPreferences("PREFS_FILE" + context.getString(R.string.app_name), Context.MODE_PRIVATE)
                .getString("SESSION_TOKEN", ""));
        request.locations = locations;
        return request;
    }

    /**
     * Sends the saved locations to the server.
     */
    public class UploadTask extends AsyncTask<ArrayList<LocationInfo>, Void, ApiResponse> {
        private final Context taskContext;

        public UploadTask(Context context) {
            // Keeps only the application context so the task does not hold on to the calling
            // screen, and makes it the shared context so a SyncTask created later has one.
            taskContext = context.getApplicationContext();
            ApiClient.this.context = taskContext;
        }

        @Override
        protected ApiResponse doInBackground(ArrayList<LocationInfo>... lists) {
            // Only the first list passed to execute is sent.
            return post(taskContext, "uploadLocations", locationsRequest(taskContext, lists[0]), ApiResponse.class);
        }
    }

    /**
     * Sends the saved locations and keeps on the device the user's locations that the server answers
     * with.
     */
    public class SyncTask extends AsyncTask<ArrayList<LocationInfo>, Void, ApiResponse> {
        /**
         * The field initializer copies the shared context when the task is constructed, so a call
         * or an UploadTask must already have run in this process.
         */
        private final Context taskContext = context;

        @Override
        protected ApiResponse doInBackground(ArrayList<LocationInfo>... lists) {
            // Parsed as LocationsResponse so the returned list is kept; a failed post gives a
            // plain ApiResponse instead.
            return post(taskContext, "syncLocations", locationsRequest(taskContext, lists[0]), LocationsResponse.class);
        }

        @Override
        protected void onPostExecute(ApiResponse rsp) {
            // The instanceof check separates a parsed answer from the failure answer, and only a
            // successful parsed answer hands its locations to the store.
            if (rsp.getStatus() == 999 && rsp instanceof LocationsResponse) {
                PaymentStore.getInstance(taskContext).setLocations(((LocationsResponse) rsp).locations);
            }
        }
    }
}
