/*
 * Navigates between activities with paired enter and exit transitions, and runs rotation
 * animations on views. Most navigation methods cast the Context to Activity, so passing any other
 * Context throws ClassCastException. They then call startActivity or finish, followed by
 * overridePendingTransition, so the chosen animations replace the default for that one transition.
 * Forward moves use the right_to_current/curent_to_left slide, backward moves use the mirrored
 * pair, and fade and bottom-slide pairs serve as alternatives. Methods that return a result call
 * setResult before finish so the result is set when the activity closes.
 */
package com.telrenor.adm.utils;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.telrenor.adm.R;
import com.telrenor.adm.module.MainActivity;
import com.telrenor.adm.module.webview.WebViewActivity;

public class AnimUtils {

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward and removes the activities
     * above it. The anim value is passed as the finish argument: from a detail screen it is true
     * and the caller closes, but from MainActivity itself it is false, so MainActivity is not
     * finished.
     */
    public static void toMainLeft(Context mContext, int position){
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("toPosition", position);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        boolean anim = !(mContext instanceof MainActivity);
        toLeftAnim(mContext, intent, anim);
    }

    /**
     * Same as toMainLeft, but uses the backward slide through toRightAnim.
     */
    public static void toMainRight(Context mContext, int position){
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("toPosition", position);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        boolean anim = !(mContext instanceof MainActivity);
        toRightAnim(mContext, intent, anim);
    }

    public static void toFadeIn(Context mContext, Class cls){
        Activity activity = (Activity) mContext;
        activity.startActivity(new Intent(mContext, cls));
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * finish runs after overridePendingTransition, so the caller closes while the fade is shown.
     */
    public static void toFadeIn(Context mContext, Class cls, boolean finish){
        Activity activity = (Activity) mContext;
        activity.startActivity(new Intent(mContext, cls));
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        if(finish){
            activity.finish();
        }
    }

    public static void toFadeIn(Context mContext, Intent intent){
        Activity activity = (Activity) mContext;
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * The fade pair is applied to the closing transition, because the override comes right after
     * finish.
     */
    public static void toFadeOut(Context mContext){
        Activity activity = (Activity) mContext;
        activity.finish();
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * A null returnIntent still reports RESULT_OK, only without data.
     */
    public static void toFadeOut(Context mContext, Intent returnIntent){
        Activity activity = (Activity) mContext;
        if(returnIntent != null){
            activity.setResult(Activity.RESULT_OK, returnIntent);
        }else{
            activity.setResult(Activity.RESULT_OK);
        }
        activity.finish();
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * An Activity that is already finishing is skipped, so nothing starts. A Context that is not
     * an Activity starts the target with no custom animation, because overridePendingTransition
     * exists only on Activity.
     */
    public static void toLeftAnim(Context activity, Class cls){
        if(activity instanceof Activity){
            Activity mActivity = (Activity) activity;
            if(!mActivity.isFinishing()){
                mActivity.startActivity(new Intent(activity, cls));
                mActivity.overridePendingTransition(R.anim.right_to_current, R.anim.curent_to_left);
            }
        }else{
            activity.startActivity(new Intent(activity, cls));
        }
    }

    public static void toLeftAnim(Context mContext, Class cls, boolean finish){
        Activity activity = (Activity) mContext;
        activity.startActivity(new Intent(mContext, cls));
        activity.overridePendingTransition(R.anim.right_to_current, R.anim.curent_to_left);
        if(finish){
            activity.finish();
        }
    }

    /**
     * The same isFinishing guard as above, but this overload takes a ready-made Intent so callers
     * can add extras.
     */
    public static void toLeftAnim(Context mContext, Intent intent){
        Activity activity = (Activity) mContext;
        if(!activity.isFinishing()){
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.right_to_current, R.anim.curent_to_left);
        }
    }

    /**
     * Unlike the two-argument Intent overload, there is no isFinishing check here.
     */
    public static void toLeftAnim(Context mContext, Intent intent, boolean finish){
        Activity activity = (Activity) mContext;
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.right_to_current, R.anim.curent_to_left);
        if(finish){
            activity.finish();
        }
    }

    /**
     * Backward slide for starting an activity; toMainRight relies on it.
     */
    public static void toRightAnim(Context activity, Intent intent, boolean finish){
        Activity mActivity = (Activity) activity;
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(R.anim.left_to_current, R.anim.curent_to_right);
        if(finish){
            mActivity.finish();
        }
    }

    /**
     * Title and url go into extras under the keys "title" and "url", which WebViewActivity is
     * expected to read.
     */
    public static void showWebView(Context activity, String title, String url){
        Activity mActivity = (Activity) activity;
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(R.anim.right_to_current, R.anim.curent_to_left);
    }

    /**
     * requestCode comes back to the caller's onActivityResult when the started activity finishes.
     */
    public static void toLeftAnimForResult(Context mContext, Intent intent, int requestCode){
        Activity activity = (Activity) mContext;
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.right_to_current, R.anim.curent_to_left);
    }

    /**
     * Sets RESULT_OK, with data when intent is non-null, then closes with the backward slide.
     */
    public static void toRightForResult(Context mContext, Intent intent){
        Activity activity = (Activity) mContext;
        if(intent != null){
            activity.setResult(Activity.RESULT_OK, intent);
        }else{
            activity.setResult(Activity.RESULT_OK);
        }
        activity.finish();
        activity.overridePendingTransition(R.anim.left_to_current, R.anim.curent_to_right);
    }

    /**
     * Same as the overload above, but the caller picks the result code, for example
     * RESULT_CANCELED.
     */
    public static void toRightForResult(Context mContext, Intent intent, int resultCode){
        Activity activity = (Activity) mContext;
        if(intent != null){
            activity.setResult(resultCode, intent);
        }else{
            activity.setResult(resultCode);
        }
        activity.finish();
        activity.overridePendingTransition(R.anim.left_to_current, R.anim.curent_to_right);
    }

    /**
     * Fade variant of toLeftAnimForResult.
     */
    public static void toFadeInForResult(Context mContext, Intent intent, int requestCode){
        Activity activity = (Activity) mContext;
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void toFadeOutForResult(Context mContext, Intent returnIntent){
        Activity activity = (Activity) mContext;
        if(returnIntent != null){
            activity.setResult(Activity.RESULT_OK, returnIntent);
        }else{
            activity.setResult(Activity.RESULT_OK);
        }
        activity.finish();
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Plain back navigation: finishes with the backward slide and sets no result.
     */
    public static void toRightAnim(Context activity){
        Activity mActivity = (Activity) activity;
        mActivity.finish();
        mActivity.overridePendingTransition(R.anim.left_to_current, R.anim.curent_to_right);
    }

    public static void toBottomInTopOutAnim(Context mContext, Class cls){
        Activity activity = (Activity) mContext;
        activity.startActivity(new Intent(mContext, cls));
        activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }

    /**
     * Closes with the same slide_in_bottom/slide_out_bottom pair that toBottomInTopOutAnim uses to
     * open.
     */
    public static void toTopInBottomOutAnim(Context activity){
        Activity mActivity = (Activity) activity;
        mActivity.finish();
        mActivity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }

    /**
     * Spins the view from 0 to 360 degrees every 1500 ms and repeats forever. The linear
     * interpolator keeps the speed constant, so the seam between turns does not visibly slow.
     */
    public static void loadingRotation(View view){
        ObjectAnimator objectAnim = ObjectAnimator.ofFloat(view,"rotation", 0f,360f);
        objectAnim.setDuration(1500);
        objectAnim.setRepeatCount(ValueAnimator.INFINITE);
        objectAnim.setInterpolator(new LinearInterpolator());
        objectAnim.start();
    }

    /**
     * Uses a default duration of 400 ms.
     */
    public static void arrowUpAnim(View view){
        arrowUpAnim(view, 400);
    }

    /**
     * The start value is explicit, so the view always rotates from 0 to 180 degrees whatever its
     * current rotation is. Calling this while it is already at 180 makes it jump back to 0 first.
     */
    public static void arrowUpAnim(View view, int duration){
        ObjectAnimator objectAnim = ObjectAnimator.ofFloat(view,"rotation", 0f,180f);
        objectAnim.setDuration(duration);
        objectAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnim.start();
    }

    public static void arrowDownAnim(View view){
        arrowDownAnim(view, 400);
    }

    /**
     * Mirror of arrowUpAnim: it always goes from 180 back to 0, so an up call followed by a down
     * call returns the arrow to its first position.
     */
    public static void arrowDownAnim(View view, int duration){
        ObjectAnimator objectAnim = ObjectAnimator.ofFloat(view,"rotation", 180f,0f);
        objectAnim.setDuration(duration);
        objectAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnim.start();
    }

}
