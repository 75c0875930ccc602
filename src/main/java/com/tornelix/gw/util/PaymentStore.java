/*
 * Persists the signed-in user's data between runs as Gson JSON strings in a private
 * SharedPreferences file, with the flags kept as plain ints. Every typed getter and setter goes
 * through read and write, so a missing key yields a default object rather than null. getInstance
 * keeps one store per application context and builds a new one when a different application
 * context arrives. getAppConfig rereads the asset on every call.
 */
package com.tornelix.gw.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tornelix.gw.model.AppConfig;
import com.tornelix.gw.model.LocationInfo;
import com.tornelix.gw.model.PaymentMethod;
import com.tornelix.gw.model.Profile;
import com.tornelix.gw.model.User;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * What the app keeps about the signed-in user between runs, in its own SharedPreferences file:
 * payment methods, the pin, profile and token flags, the user, the login profile and the saved
 * locations. The app config is read from assets/app_config.json.
 */
public class PaymentStore {

    private static PaymentStore instance = null;

    private final Context context;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private PaymentStore(Context context) {
        // Holding the application context keeps the store from pinning an activity.
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("PaymentStore", Context.MODE_PRIVATE);
    }

    public static synchronized PaymentStore getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PaymentStore(context);
        }
        return instance;
    }

    private <T> T read(String key, Type type, T fallback) {
        // A missing key makes getString return null, and Gson returns null for that, as it does
        // for a stored "null"; both give the fallback. Malformed JSON throws JsonSyntaxException.
        T value = gson.fromJson(prefs.getString(key, null), type);
        return value == null ? fallback : value;
    }

    private void write(String key, Object value) {
        // commit writes synchronously, so a read right after sees the new value.
        prefs.edit().putString(key, gson.toJson(value)).commit();
    }

    public ArrayList<PaymentMethod> getPaymentMethods() {
        // The TypeToken keeps the element type that erasure drops; without it Gson would fill the
        // list with maps.
        return read("paymentMethods", new TypeToken<ArrayList<PaymentMethod>>() {}.getType(),
                new ArrayList<PaymentMethod>());
    }

    public void setPaymentMethods(ArrayList<PaymentMethod> paymentMethods) {
        write("paymentMethods", paymentMethods);
    }

    public int getPinFlag() {
        // There is no setter here; each flag reads as 0 while its key is absent.
        return prefs.getInt("pinFlag", 0);
    }

    public int getProfileFlag() {
        return prefs.getInt("profileFlag", 0);
    }

    public int getTokenFlag() {
        return prefs.getInt("tokenFlag", 0);
    }

    public User getUser() {
        return read("user", User.class, new User("", "", false));
    }

    public void setUser(User user) {
        write("user", user);
    }

    public Profile getUserProfile() {
        return read("userProfile", Profile.class, new Profile());
    }

    public void setUserProfile(Profile profile) {
        write("userProfile", profile);
    }

    public ArrayList<LocationInfo> getLocations() {
        return read("locations", new TypeToken<ArrayList<LocationInfo>>() {}.getType(),
                new ArrayList<LocationInfo>());
    }

    public void setLocations(ArrayList<LocationInfo> locations) {
        write("locations", locations);
    }

    public AppConfig getAppConfig() {
        try (Reader reader = new InputStreamReader(context.getAssets().open("app_config.json"), "UTF-8")) {
            return gson.fromJson(reader, AppConfig.class);
        } catch (IOException e) {
            // Only a missing asset or a read error lands here; malformed JSON is not an
            // IOException and propagates.
            return new AppConfig();
        }
    }
}
