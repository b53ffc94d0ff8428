package com.selrifen.v5.ui;

import android.app.Fragment;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.selrifen.v5.commons.GamotaPreferencesHelper;

import java.util.Locale;

/**
 * Base of the kit's screens. mParent holds the fragment's view; preferenceHelper is ready before
 * onCreateView. initVariables runs in onCreate, loadData once the view exists.
 */
public abstract class BaseFragment extends Fragment {
    protected View mParent;
    protected GamotaPreferencesHelper preferenceHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceHelper = GamotaPreferencesHelper.getInstance().init(getActivity());
        initVariables();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData();
    }

    public abstract void initVariables();

    public abstract void loadData();

    /**
     * Applies the language code, e.g. "en" or "vi", to this fragment's resources.
     */
    public void setLanguage(String lang) {
        Resources resources = getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(new Locale(lang));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
