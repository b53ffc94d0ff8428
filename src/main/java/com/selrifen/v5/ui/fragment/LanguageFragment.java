/*
 * Lets the user pick English or Vietnamese: the view marks the stored language as selected, and a
 * click on the other language saves the new code, posts it on the event bus and closes the host
 * activity.
 */
package com.selrifen.v5.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.selrifen.v5.R;
import butterknife.ButterKnife;
import com.selrifen.v5.libs.eventbus.EventBus;
import com.selrifen.v5.ui.BaseFragment;

public class LanguageFragment extends BaseFragment implements View.OnClickListener {
    private Button btnVietNamese, btnEnglish;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParent = inflater.inflate(R.layout.com_gamota_fragment_language, container, false);
        ButterKnife.bind(this, mParent);

        // Both buttons are looked up by id in the inflated layout, so onClick can tell them apart
        // by view id.
        btnVietNamese = ButterKnife.findById(mParent, R.id.com_gamota_btn_vietnamese);
        btnEnglish = ButterKnife.findById(mParent, R.id.com_gamota_btn_english);
        btnVietNamese.setOnClickListener(this);
        btnEnglish.setOnClickListener(this);

        setLanguage(preferenceHelper.getLang());

        // The selected language gets the highlighted background and white text
        if(preferenceHelper.getLang().equals("en")){
            btnEnglish.setBackground(getContext().getResources().getDrawable(R.drawable.v6_com_gamota_button_bg_vietnamese));
            btnEnglish.setTextColor(getContext().getResources().getColor(R.color.white));
            btnVietNamese.setBackground(getContext().getResources().getDrawable(R.drawable.v6_com_gamota_button_bg_english));
            btnVietNamese.setTextColor(getContext().getResources().getColor(R.color.blue1));
        }else {
            // Any stored code other than "en", "vi" included, lands here, so Vietnamese is the
            // default selection.
            btnVietNamese.setBackground(getContext().getResources().getDrawable(R.drawable.v6_com_gamota_button_bg_vietnamese));
            btnVietNamese.setTextColor(getContext().getResources().getColor(R.color.white));
            btnEnglish.setBackground(getContext().getResources().getDrawable(R.drawable.v6_com_gamota_button_bg_english));
            btnEnglish.setTextColor(getContext().getResources().getColor(R.color.blue1));
        }
        return mParent;
    }

    @Override
    public void initVariables() {
        /* no-ops */
    }


    @Override
    public void loadData() {
        /* no-ops */

    }

    @Override
    public void onClick(View view) {
        // Ids map to codes: the English button gives "en" and the Vietnamese one gives "vi"; other
        // ids are ignored.
        int viewId = view.getId();
        if (viewId == R.id.com_gamota_btn_english) {
            changLanguage("en");
        } else if (viewId == R.id.com_gamota_btn_vietnamese) {
            changLanguage("vi");
        }
    }
    private void changLanguage(String lang) {
        // Clicking the language that is already selected does nothing: nothing is saved, posted or
        // closed.
        if (!preferenceHelper.getLang().equals(lang)) {
            preferenceHelper.setLang(lang);
            // The code is saved before the post, so a listener that reads the preference on the
            // "ChangeLanguageSuccess" event sees the new value.
            EventBus.getDefault().post(lang, "ChangeLanguageSuccess");
            // The fragment must be attached here, since getActivity() supplies the activity to
            // finish.
            getActivity().finish();
        }
    }
}
