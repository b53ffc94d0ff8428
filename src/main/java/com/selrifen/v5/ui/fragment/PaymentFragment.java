package com.selrifen.v5.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrifen.v5.R;
import com.selrifen.v5.SelriFen;
import com.selrifen.v5.ui.BaseFragment;

/**
 * The payment screen: the package from the activity's "packageID" and a Pay button, which asks the
 * kit to buy it and says so when the store does not take the payment.
 */
public class PaymentFragment extends BaseFragment implements View.OnClickListener {
    private String packageID;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParent = inflater.inflate(R.layout.com_gamota_fragment_payment, container, false);
        ((TextView) mParent.findViewById(R.id.com_gamota_tv_package)).setText(getString(R.string.com_gamota_payment_package, packageID));
        mParent.findViewById(R.id.com_gamota_btn_pay).setOnClickListener(this);
        return mParent;
    }

    @Override
    public void initVariables() {
        packageID = getActivity().getIntent().getStringExtra("packageID");
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onClick(View view) {
        if (!SelriFen.getInstance().pay(getActivity(), packageID)) {
            ((TextView) mParent.findViewById(R.id.com_gamota_tv_payment_status)).setText(R.string.com_gamota_payment_unpaid);
        }
    }
}
