/*
 * Records each overlay fragment together with the FragmentManager that added it, so that code
 * anywhere can later close a fragment by instance or by class. BaseFragmentActivity.addFragment
 * adds both at once. popBackStackFragment finds the entry, drops it from both lists and removes
 * the fragment through its own manager.
 */
package com.melvetix;

import android.support.v4.app.FragmentManager;

import com.melvetix.fragment.BaseFragment;

import java.util.LinkedList;

/**
 * The fragments opened through {@code BaseFragmentActivity.addFragment}, each with the
 * FragmentManager that holds it. Popping removes a fragment from its manager; popping one that is
 * no longer open does nothing.
 */
public class AppFragmentManager {

    private static AppFragmentManager instance;

    /**
     * Kept parallel to managers: the fragment at index i was added through the manager at index i,
     * so both lists must always be changed together.
     */
    private final LinkedList<BaseFragment> fragments = new LinkedList<>();
    private final LinkedList<FragmentManager> managers = new LinkedList<>();

    public static synchronized AppFragmentManager getAppManager() {
        if (instance == null) {
            instance = new AppFragmentManager();
        }
        return instance;
    }

    public void addFragment(FragmentManager manager, BaseFragment fragment) {
        fragments.add(fragment);
        managers.add(manager);
    }

    /** Closes this fragment. */
    public void popBackStackFragment(BaseFragment fragment) {
        int index = fragments.lastIndexOf(fragment);
        if (index < 0) {
            return;
        }
        fragments.remove(index);
        FragmentManager manager = managers.remove(index);
        // A destroyed manager takes no more transactions, so its entry is only forgotten.
        if (!manager.isDestroyed()) {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /** Closes the last opened fragment of this class. */
    public void popBackStackFragment(Class<? extends BaseFragment> fragmentClass) {
        for (int i = fragments.size() - 1; i >= 0; i--) {
            // Exact class match, searched from the newest entry back: a subclass of fragmentClass
            // is not closed.
            if (fragments.get(i).getClass() == fragmentClass) {
                popBackStackFragment(fragments.get(i));
                return;
            }
        }
    }
}
