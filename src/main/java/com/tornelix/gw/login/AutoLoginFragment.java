/*
 * Logs the user back in with the session token and PIN saved in shared preferences, then sends
 * them on to a ride screen or back to the login screen. A tap on the message view builds a login
 * request from those values and hands it to the shared ApiClient. On success, loginCallback stores
 * the session, copies account and profiles into AppState and checks runtime permissions. Once
 * permissions are held or granted, proceedToMain sends pin, profile and token requests as
 * PaymentStore flags say, then starts the next activity. sessionData is set only by loginCallback,
 * so proceedToMain relies on a successful login having come first.
 */
package com.tornelix.gw.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.tornelix.gw.activity.BookRideActivity;
import com.tornelix.gw.activity.FindACarActivity;
import com.tornelix.gw.activity.LoginActivity;
import com.tornelix.gw.helper.PermissionsConfig;
import com.tornelix.gw.model.LoginRequest;
import com.tornelix.gw.model.LoginResponse;
import com.tornelix.gw.model.PinRequest;
import com.tornelix.gw.model.SubmitProfileRequest;
import com.tornelix.gw.model.TokenRequest;
import com.tornelix.gw.model.ApiResponse;
import com.tornelix.gw.util.ApiClient;
import com.tornelix.gw.util.ApiClient.ApiCallback;
import com.tornelix.gw.util.AppState;
import com.tornelix.gw.util.PaymentStore;
import com.tornelix.kinglimo.R;

@SuppressLint("SimpleDateFormat")
public class AutoLoginFragment extends android.support.v4.app.Fragment {
    /**
     * Label recorded with Crashlytics as the current fragment, in both onActivityCreated and
     * onCreateView.
     */
    private final String tag = "AutoLoginFragment";
    private View rootView = null;
    TextView messageView = null;
    /**
     * Null until loginCallback gets a successful LoginResponse; proceedToMain reads its session
     * token, so it must not run before that.
     */
    LoginResponse sessionData;

    /**
     * Both are fetched in onActivityCreated, and the click handler and proceedToMain use them, so
     * they depend on that callback having run.
     */
    private ApiClient loginManager = null;
    /**
     * Source of the pin, profile and token flags read by proceedToMain, and of the user whose
     * logged-in state permissionCallback checks.
     */
    private PaymentStore userFlags = null;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public AutoLoginFragment(){

    }

    @SuppressLint("SimpleDateFormat")
	@Override

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Crashlytics.setString("Current Fragment", tag);

        loginManager = ApiClient.getInstance();
        userFlags = PaymentStore.getInstance(getActivity());
    }

	@Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Crashlytics.setString("Current Fragment", tag);

        // Inflated without a parent, so nothing is attached here; the framework adds the returned
        // view to the container itself.
        rootView = inflater.inflate(R.layout.auto_login, null);
        messageView = (TextView) rootView.findViewById(R.id.tvAutoLoginMessage);
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same preferences file, named after the app name, is used all through this
                // fragment; a missing token or PIN reads as an empty string.
                SharedPreferences prefs = getActivity().getSharedPreferences("PREFS_FILE" + getString(R.string.app_name), Context.MODE_PRIVATE);
                String sessionToken = prefs.getString("SESSION_TOKEN", "");
                String pin = prefs.getString("PIN", "");

                LoginRequest request = new LoginRequest();


                request.setApiKey("YOUR_API_KEY");
                request.setLoginType(4);
                request.setDeviceId(AppState.getDeviceId(getActivity()));
                request.setPin(pin);
                request.setDeviceInfo(AppState.getDeviceInfo(getActivity()));
                request.setProviderId(getResources().getString(R.string.PROVIDER_ID));
                request.setSessionToken(sessionToken);
                request.setAppVersion(AppState.appVersion);

                // Nothing more happens here; the result comes back through loginCallback.
                loginManager.login(getActivity(), loginCallback, request);
            }});
        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                   String[] permissions,
                                   int[] grantResults) {

        // Any single denied permission fails the whole request. An empty grantResults array is a
        // cancelled request and fails it too.
        boolean granted = grantResults.length > 0;
        for (int grant: grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED)
            {
                granted = false;
                break;
            }
        }
        if(granted == true)
        {
            proceedToMain();
        }
        else
        {
            showPermissionsError();
        }
    }

    /**
     * Sends the session token with the given access token; an empty session token means no request
     * is made.
     */
    public void sendTokenRequest(Context context, final String accessToken, final String sessionToken) {

        TokenRequest request = new TokenRequest();

        request.setApiKey("YOUR_API_KEY");
        request.setSessionToken(sessionToken);

        if (!sessionToken.equals("")) {
            loginManager.submitToken(getActivity(), accessToken, sessionToken, request);
        }
    }

    /**
     * Returns false at the first permission not granted; a null context, a null array or an empty
     * array all return true without any check.
     */
    boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String p : permissions) {
                if (android.support.v4.app.ActivityCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Missing permissions are requested with code 1, and the answer arrives in
     * onRequestPermissionsResult; if every one is already held it goes straight on to
     * proceedToMain.
     */
    void requestPermissions() {
        if (!hasPermissions(getActivity(), PermissionsConfig.REQUIRED_PERMISSIONS)) {
            // Resolves to the Fragment overload taking an array and a request code, not to this
            // no-argument method.
            requestPermissions(PermissionsConfig.REQUIRED_PERMISSIONS, 1);
        } else {
            proceedToMain();
        }
    }

    /**
     * A flag equal to 1 triggers the matching follow-up submission with the current session token.
     * A profile flag of 0 starts upload and sync tasks instead, and any other value does neither.
     * The three checks are independent, so several may fire. In every case a boolean resource then
     * picks which screen to start, and this activity finishes.
     */
    void proceedToMain() {

        if (userFlags.getPinFlag() == 1) {
            sendPinRequest(getActivity(), "YOUR_API_KEY", sessionData.getSessionToken());
        }
        if (userFlags.getProfileFlag() == 1) {
            sendProfileRequest(getActivity(), "YOUR_API_KEY", sessionData.getSessionToken());
        } else if (userFlags.getProfileFlag() == 0) {
            // Both tasks run on the serial executor, which runs one task at a time in order, so
            // the sync starts only after the upload ends.
            loginManager.new UploadTask(getActivity()).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, AppState.getStoredList(getActivity()));
            loginManager.new SyncTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, AppState.getStoredList(getActivity()));
        }
        if (userFlags.getTokenFlag() == 1) {

            sendTokenRequest(getActivity(), "YOUR_API_KEY", sessionData.getSessionToken());

        }

        if (getResources().getBoolean(R.bool.FindACar_OnLaunch))
        {
            getActivity().startActivity(new Intent(getActivity(), FindACarActivity.class));
            getActivity().finish();
        }
        else
        {
            getActivity().startActivity(new Intent(getActivity(), BookRideActivity.class));
            getActivity().finish();
        }
    }

    /**
     * A success status with a response that is not a LoginResponse, or with the activity not
     * ready, is dropped silently.
     */
    private ApiCallback loginCallback = new ApiCallback() {
        @Override
        public void onResponse(ApiResponse response) {
            // The fragment may have left its activity by the time the answer arrives.
            if (getActivity() == null) return;
            // 999 is the status of a successful call
            if (response.getStatus() == 999)
            {
                if (response instanceof LoginResponse)
                {
                    if (AppState.isActivityReady(getActivity()))
                    {
                        AppState.packageName = getActivity().getPackageName();
                        sessionData = (LoginResponse)response;

                        // commit writes synchronously, so the new token is stored before the login
                        // state is saved and permissions are checked.
                        getActivity().getSharedPreferences("PREFS_FILE" + getString(R.string.app_name), Context.MODE_PRIVATE).edit().putString("SESSION_TOKEN",sessionData.getSessionToken()).commit();

                        AppState.account = sessionData.getAccount();
                        AppState.profile = sessionData.getProfile();
                        AppState.linkedProfiles = sessionData.getLinkedProfiles();

                        AppState.saveLoginState(getActivity());

                        // Leads to proceedToMain, either at once or after the permission prompt.
                        requestPermissions();

                    }

                }
            }
            else
            {
                // Any status other than 999 shows the server message. The saved token and PIN are
                // removed only when the button is tapped, so automatic login cannot be tried again
                // with them.
                AppState.showAlert(getActivity(), "Error", "Sorry, automatic login failed."+"\n"+response.getMessage(), new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences prefs = getActivity().getSharedPreferences("PREFS_FILE" + getString(R.string.app_name), Context.MODE_PRIVATE);
                        prefs.edit().remove("SESSION_TOKEN").commit();
                        prefs.edit().remove("PIN").commit();
                        getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                        getActivity().finish();
                    }
                });
            }
        }
    };

    /**
     * The token is read before the dialog shows; the tap sends a server logout, and
     * permissionCallback handles the answer.
     */
    public void showPermissionsError() {

        final ApiClient manager = ApiClient.getInstance();
        SharedPreferences session = getActivity().getSharedPreferences("PREFS_FILE" + getString(R.string.app_name), Context.MODE_PRIVATE);
        final String sessionToken = session.getString("SESSION_TOKEN", "");
        AppState.showAlert(getActivity(), "Permissions Error", "Please go to Settings to review and accept the required permissions. Once accepted, please login again.", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {

                manager.logout(getActivity(), permissionCallback, "YOUR_API_KEY", sessionToken);
            }
        });
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing LoginActivity in the task to the top and finishes
     * the activities above it, instead of stacking a new one; this activity then finishes too.
     */
    public void navigateToLogin() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().startActivity(intent);

        getActivity().finish();
    }

    /**
     * Only a 999 status with the user marked as logged out clears the saved token and PIN and goes
     * to login; any other answer leaves the screen as it is.
     */
    private ApiCallback permissionCallback = new ApiCallback() {
        @Override
        public void onResponse(ApiResponse response) {
            if (getActivity() == null) return;
            if (response.getStatus() == 999) {
                if (userFlags.getUser().isLoggedIn() == false) {

                    SharedPreferences prefs = getActivity().getSharedPreferences("PREFS_FILE" + getString(R.string.app_name), Context.MODE_PRIVATE);

                    prefs.edit().remove("SESSION_TOKEN").commit();
                    prefs.edit().remove("PIN").commit();

                    navigateToLogin();
                }

            }
        }
    };

    /**
     * As with the token request, an empty session token means no request is made.
     */
    public void sendPinRequest(Context context, final String accessToken, final String sessionToken) {

        PinRequest pinRequest = new PinRequest();

        pinRequest.setApiKey("YOUR_API_KEY");
        pinRequest.setSessionToken(sessionToken);

        if (!sessionToken.equals("")) {
            loginManager.submitPin(getActivity(), accessToken, sessionToken, pinRequest);
        }
    }

    /**
     * Unlike the pin and token requests, submitProfile receives only the request object and a null
     * third argument; an empty session token sends nothing.
     */
    public void sendProfileRequest(Context context, final String accessToken, final String sessionToken) {

        SubmitProfileRequest profileRequest = new SubmitProfileRequest();

        profileRequest.setApiKey("YOUR_API_KEY");
        profileRequest.setSessionToken(sessionToken);

        if (!sessionToken.equals("")) {
            loginManager.submitProfile(getActivity(), profileRequest, null);
        }
    }
}
