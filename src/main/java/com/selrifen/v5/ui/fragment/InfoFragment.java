/*
 * Builds its text once in onCreateView from the kit's current user and role fields, and leaves
 * both BaseFragment hooks empty. The support flag travels in the arguments bundle, so the fragment
 * shows the same variant after the system recreates it.
 */
package com.selrifen.v5.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrifen.v5.R;
import com.selrifen.v5.SelriFen;
import com.selrifen.v5.model.GMOUserLoginResult;
import com.selrifen.v5.ui.BaseFragment;

/**
 * The account centre's account tab (the signed-in user's name and id) or, with "support" set, its
 * support tab (the user id, role and server that a support request quotes).
 */
public class InfoFragment extends BaseFragment {

    /**
     * Arguments rather than a field, because the framework restores a fragment's arguments after
     * recreation and not its fields.
     */
    public static InfoFragment newInstance(boolean support) {
        InfoFragment fragment = new InfoFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("support", support);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParent = inflater.inflate(R.layout.com_gamota_fragment_info, container, false);
        SelriFen kit = SelriFen.getInstance();
        // With nobody signed in, getUserResult signs in first, so opening this tab can fire the
        // login callback.
        GMOUserLoginResult user = kit.getUserResult();
        String text = getArguments().getBoolean("support")
                ? getString(R.string.com_gamota_support_info, user.getUserId(), kit.getRoleName(), kit.getRoleId(), kit.getServerName(), kit.getServerId())
                : getString(R.string.com_gamota_account_info, user.getUserName(), user.getUserId());
        ((TextView) mParent.findViewById(R.id.com_gamota_tv_info)).setText(text);
        return mParent;
    }

    /**
     * Nothing is read here; everything the view needs is fetched in onCreateView.
     */
    @Override
    public void initVariables() {
    }

    @Override
    public void loadData() {
    }
}
