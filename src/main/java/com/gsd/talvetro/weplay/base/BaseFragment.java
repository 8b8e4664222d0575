package com.gsd.talvetro.weplay.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The base of the app's fragments: inflates {@link #getLayoutName()}, then, with the view in
 * place, runs {@link #doInit()} and {@link #doLoadData()} (behind a progress dialog when
 * {@link #isNeedShowLoadingView()}).
 */
public abstract class BaseFragment extends Fragment {
    public static String TAG = "BaseFragment";
    protected Context mContext;
    private ProgressDialog progressDialog;

    protected abstract int getLayoutName();

    protected abstract void doInit();

    protected abstract void doLoadData();

    public boolean isNeedShowLoadingView() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutName(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        doInit();
        if (isNeedShowLoadingView()) {
            showProcee();
        }
        doLoadData();
    }

    public View findViewById(int id) {
        return getView() == null ? null : getView().findViewById(id);
    }

    public void showProcee() {
        if (getActivity() == null) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
        }
        progressDialog.show();
    }

    public void dismissProcess() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        dismissProcess();
        super.onDestroyView();
    }
}
