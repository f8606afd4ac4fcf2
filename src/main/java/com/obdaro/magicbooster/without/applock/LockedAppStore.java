/*
 * Stores the locked apps' package names as a string set in a private preference file. Adds and
 * removes read a copy of the set, change it and store it back. Each save also sends a content
 * change notification on a URI built from this class's name, so observers reload after every
 * change.
 */
package com.obdaro.magicbooster.without.applock;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The package names of the locked apps, kept in a preference file. Every change is announced on
 * content:// + this class's name, which MbAppLockService observes.
 */
public class LockedAppStore {
    /**
     * The preference key holding the whole set.
     */
    private static final String KEY_PACKAGES = "locked_packages";

    private Context context;
    private SharedPreferences preferences;

    public LockedAppStore(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("applock_locked_apps", Context.MODE_PRIVATE);
    }

    public List<String> getLockedPackages() {
        // Copied into a list because a set returned by getStringSet must not be modified. The
        // order is not defined.
        return new ArrayList<>(preferences.getStringSet(KEY_PACKAGES, new HashSet<String>()));
    }

    public void addPackage(String packageName) {
        // A new set is changed and stored, never the one the preferences returned. Adding a
        // package already present still saves and notifies.
        Set<String> packages = new HashSet<>(getLockedPackages());
        packages.add(packageName);
        save(packages);
    }

    public void removePackage(String packageName) {
        Set<String> packages = new HashSet<>(getLockedPackages());
        packages.remove(packageName);
        save(packages);
    }

    private void save(Set<String> packages) {
        // apply() updates memory at once, so an observer that reads the store after this
        // notification already sees the new set.
        preferences.edit().putStringSet(KEY_PACKAGES, packages).apply();
        context.getContentResolver().notifyChange(Uri.parse("content://" + LockedAppStore.class.getName()), null);
    }
}
