/*
 * A single container swaps one fragment at a time. On first creation the intent chooses that
 * fragment, and afterwards the tab buttons do.
 */
package com.selrifen.v5.ui;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.selrifen.v5.R;
import com.selrifen.v5.ui.fragment.InfoFragment;
import com.selrifen.v5.ui.fragment.LanguageFragment;
import com.selrifen.v5.ui.fragment.PaymentFragment;

/**
 * The kit's screen. The extra "fragment" chooses it: "UserPayment" is the payment screen for the
 * extra "packageID"; anything else is the account centre, opened at the tab in
 * "tabHostCurentItem": 0 the account, 1 the language, 2 support.
 */
public class BaseActivity extends Activity implements View.OnClickListener {
    private int[] tabIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_gamota_activity_base);
        // The order of this array defines each tab's index: a click on the view at position i
        // shows tab(i).
        tabIds = new int[]{R.id.com_gamota_tab_account, R.id.com_gamota_tab_language, R.id.com_gamota_tab_support};
        boolean payment = "UserPayment".equals(getIntent().getStringExtra("fragment"));
        findViewById(R.id.com_gamota_tabs).setVisibility(payment ? View.GONE : View.VISIBLE);
        for (int id : tabIds) {
            findViewById(id).setOnClickListener(this);
        }
        // After a recreation the fragment manager restores the fragment that was shown, so a fresh
        // one is added only the first time.
        if (savedInstanceState == null) {
            // Without the extra, the index defaults to 0, the account tab.
            show(payment ? new PaymentFragment() : tab(getIntent().getIntExtra("tabHostCurentItem", 0)));
        }
    }

    @Override
    public void onClick(View view) {
        for (int tab = 0; tab < tabIds.length; tab++) {
            if (tabIds[tab] == view.getId()) {
                show(tab(tab));
            }
        }
    }

    /**
     * Any index other than 1 gives an InfoFragment, and only 2 gives its support variant; for
     * example, 0 and 5 both show the account tab.
     */
    private Fragment tab(int tab) {
        if (tab == 1) {
            return new LanguageFragment();
        }
        return InfoFragment.newInstance(tab == 2);
    }

    private void show(Fragment fragment) {
        getFragmentManager().beginTransaction().replace(R.id.com_gamota_container, fragment).commit();
    }
}
