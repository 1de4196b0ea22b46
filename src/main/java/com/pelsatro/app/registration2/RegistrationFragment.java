/*
 * Base class for registration steps. onCreateView inflates getLayoutRes() and lets the subclass
 * bind views using the fragment arguments. The host activity must implement
 * RegistrationStepCallbacks: getHostActivity casts to it, and notifyNext, notifyPrevious and
 * notifyActivity forward processing and submit events there. showMessage toasts on the main thread
 * and re-posts itself through UiRunnable from other threads.
 */
package com.pelsatro.app.registration2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.pelsatro.app.R;
import com.pelsatro.app.activity.RegistrationActivity;
import com.pelsatro.app.lockscreen.MainThreadUtil;
import com.pelsatro.app.lockscreen.RegistrationManager;
import com.pelsatro.app.util.ApiHelper;
import com.pelsatro.app.util.EmptyResourceSource;

public abstract class RegistrationFragment extends EmptyResourceSource {


    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutRes(), container, false);
        bindViews(view, getArguments());
        return view;
    }

    public int getFlowNameRes(){
        return R.string.k2_registration_flow;

    }

    public abstract int getLayoutRes();

    public abstract int getNextButtonRes();

    public abstract int getErrorRes();

    public abstract int getViewButtonRes();

    public void showInfoDialog(){
        ApiHelper.sendResourceStrings(getContext(),new int[]{getFlowNameRes(),getViewButtonRes()});
    }

    public void showMessage(int messageId){
        // From a background thread the call is re-posted, and UiRunnable calls showMessage again
        // on the main thread, where it takes this first branch. With no context or activity
        // attached, the message is dropped.
        if (MainThreadUtil.isMainThread()){
            Context context=getContext();
            if (context!=null){
                Toast.makeText(context,context.getString(messageId),Toast.LENGTH_LONG).show();
            }
        }else{
            Activity activity = getActivity();
            if (activity!=null){
                activity.runOnUiThread(new UiRunnable(this,messageId));
            }
        }
    }

    public abstract void submitCode(Activity activity,RegistrationManager.OtpInputSource source,RegistrationActivity.RegistrationCallback registrationCallback);

    public abstract void bindViews(View view, Bundle saveInstanceState);

    protected RegistrationStepCallbacks getHostActivity(){
        // The cast throws ClassCastException if the activity does not implement
        // RegistrationStepCallbacks; a null activity passes through as null.
        return (RegistrationStepCallbacks) getActivity();
    }

    protected void notifyNext(){
        // isAdded keeps a detached fragment from calling into a missing host activity.
        if ((isAdded())){
            getHostActivity().showProcessing();
        }
    }

    protected void notifyPrevious(){
        if (isAdded()){
            getHostActivity().hideProcessing();
        }
    }
    protected void notifyActivity(RegistrationManager.OtpInputSource source){
        RegistrationStepCallbacks callbacks = getHostActivity();
        // Unlike notifyNext and notifyPrevious, this checks the host for null instead of calling
        // isAdded.
        if (callbacks!=null){
            callbacks.onStepSubmit(source);
        }

    }

    protected void hideKeyboard(){
        Activity activity = getActivity();
        if (activity!=null){
            View view = activity.getCurrentFocus();
            if (view!=null){
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm!=null){
                    imm.hideSoftInputFromWindow(view.getWindowToken(),0);
                }
            }
        }
    }


}
