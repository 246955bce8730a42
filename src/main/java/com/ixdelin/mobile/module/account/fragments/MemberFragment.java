package com.ixdelin.mobile.module.account.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.common.util.AccountCache;
import com.ixdelin.mobile.module.common.util.LoginNavigator;
import com.ixdelin.mobile.module.common.util.ModuleRegistry;

/**
 * The member (account) module's tab: the account pages of this code, each opened through its site
 * link /member/&lt;tag&gt; (the entry's view tag), and the sign-in entry while no user is signed
 * in.
 */
public class MemberFragment extends Fragment {

    private static final String MEMBER_URL = "http://www.app-site.example/member/";

    private View signIn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.maccount_fragment_member, container, false);
        signIn = view.findViewById(R.id.member_sign_in);
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginNavigator.startLogin(getActivity());
            }
        });
        ViewGroup entries = (ViewGroup) view.findViewById(R.id.member_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            entries.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ModuleRegistry.handleUrl(getActivity(), MEMBER_URL + v.getTag());
                }
            });
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so returning from the sign-in screen hides the entry.
        boolean signedIn = !TextUtils.isEmpty(AccountCache.getInstance().getUserId(getActivity()));
        signIn.setVisibility(signedIn ? View.GONE : View.VISIBLE);
    }
}
