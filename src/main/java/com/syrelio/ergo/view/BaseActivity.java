/*
 * Hosts a stack of BaseView screens inside one portrait activity and swaps the visible content as
 * those views send messages back to it. receiveNotify is the hub: action 1 builds a view chosen by
 * param1 and pushes it onto arrViews, action 0 pops the top view and shows the one beneath, and
 * other actions start external activities or a service, or rebuild the stack. Results from started
 * activities come back through onActivityResult. It hands each successful result to the top view,
 * then for some request codes turns it into a new message fed to receiveNotify. The last element
 * of arrViews is always the one on screen. Saved state keeps the activity type and the shared view
 * size so the stack can be rebuilt after recreation.
 */
package com.syrelio.ergo.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.syrelio.ergo.activities.HelpActivity;
import com.syrelio.ergo.activities.QuickTourActivity;
import com.syrelio.ergo.controller.ConnectionReceiver;
import com.syrelio.ergo.model.AdjustPostureInputModel;
import com.syrelio.ergo.model.ProfilePainModel;
import com.syrelio.ergo.service.UploadServiceWhenConnectAgain;
import com.syrelio.ergo.util.AnimationUtil;
import com.syrelio.ergo.util.BitmapUtil;
import com.syrelio.ergo.util.CommonDefine;
import com.syrelio.ergo.util.CommonUtil;
import com.syrelio.ergo.util.PDFUtil;
import com.syrelio.ergo.view.component.CustomDialog;
import com.syrelio.ergo2.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the receiver for every view it creates, so a view's setReceiver(this) routes its
 * messages into receiveNotify below.
 */
public class BaseActivity extends Activity implements INotifyReceiver,
        CommonDefine {
    public static final int FLAG_MODE = 2;
    // Declare Variables
    private ArrayList<BaseView> arrViews = new ArrayList<BaseView>();
    /**
     * Listens for the two Wi-Fi state actions added in onCreate; it is registered in onResume and
     * unregistered in onPause.
     */
    private IntentFilter filter;
    /**
     * Created once in onCreate and given this activity as its parent, so connection changes can
     * reach it while it is registered.
     */
    private ConnectionReceiver broadcastReceiver;
    /**
     * Full screen width in pixels; it is written to the "camera_width" preference for request
     * codes 32, 33 and 34.
     */
    private int sizeWidth;
    /**
     * Screen height minus 65 dp, for example 1920 - 195 = 1725 px at 480 dpi; it is written to the
     * "camera_height" preference.
     */
    private int sizeHeight;
    /**
     * Comes from the launch extra "type_view" or from the saved bundle. It picks the starting view
     * in initialView, and onResume only resumes the top view when it is 0 or 1.
     */
    private int activityType;
    /**
     * The single dialog managed by showDialog; every receiveNotify call ends by dismissing it and
     * setting it to null.
     */
    private CustomDialog dialog;
    /**
     * Cleared or created together in initialView type 0 and recreateView; request 30 in
     * onActivityResult leaves the picked bitmap as the only original.
     */
    private ArrayList<Bitmap> lstOriBitmap, lstPaintedBitmap;
    public ArrayList<Bitmap> getLstPaintedBitmap() {
        return lstPaintedBitmap;
    }

    public void setLstPaintedBitmap(ArrayList<Bitmap> lstPaintedBitmap) {
        this.lstPaintedBitmap = lstPaintedBitmap;
    }

    /**
     * Created at the end of onCreate; onActivityResult forwards every result to it before anything
     * else, whatever the result code.
     */
    public CallbackManager callbackManager;
    public ArrayList<Bitmap> getListOriBitmap() {
        return lstOriBitmap;
    }

    public void setListOriBitmap(ArrayList<Bitmap> listOriBitmap) {
        this.lstOriBitmap = listOriBitmap;
    }

    /**
     * Measures the screen, prepares the connection receiver, then either builds the first view
     * from the intent or rebuilds the stack from the saved bundle.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any setContentView, and initialView or recreateView call setContentView
        // a few lines later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        sizeWidth = displaymetrics.widthPixels;
        // convertDipToPixel(65) scales by densityDpi/160, so at 320 dpi a 1280 px tall display
        // gives 1280 - 130 = 1150.
        sizeHeight = displaymetrics.heightPixels - (int) convertDipToPixel(65, this);
        // ===========================================================================
        filter = new IntentFilter();
        filter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        broadcastReceiver = new ConnectionReceiver();
        broadcastReceiver.setParent(this);
        // ===========================================================================
        if (savedInstanceState == null) {
            // A fresh launch needs an int extra "type_view"; getExtras returns null when the
            // intent carries no extras, and this line would then throw.
            activityType = getIntent().getExtras().getInt("type_view");
            initialView(activityType);
        } else {
            restoreInstance(savedInstanceState);
        }
        FacebookSdk.sdkInitialize(this);
        callbackManager = CallbackManager.Factory.create();
    }

    /**
     * Stores the activity type and, only when both are non-zero, the shared base view width and
     * height. For type 0 with a PhotoPreview on top, the preview also writes its own data so
     * recreateView can rebuild it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("actvityType", activityType);
        if(CommonUtil.BASE_VIEW_WIDTH != 0 && CommonUtil.BASE_VIEW_HEIGHT != 0) {
            outState.putInt("baseWidth", CommonUtil.BASE_VIEW_WIDTH);
            outState.putInt("baseHeight", CommonUtil.BASE_VIEW_HEIGHT);
        }
        // ============================================================================
        if (activityType == 0) {
            if (arrViews != null && arrViews.size() > 0) {
                BaseView v = arrViews.get(arrViews.size() - 1);
                if (v instanceof PhotoPreview) {
                    ((PhotoPreview) v).saveDataToBundle(outState);
                }
            }
        }
    }

    /**
     * Restores the activity type and the shared view size, recomputing the size from the display
     * when a value was not saved (read as 0), then either rebuilds the photo flow or starts fresh.
     */
    protected void restoreInstance(Bundle savedInstanceState) {
        activityType = savedInstanceState.getInt("actvityType");
        CommonUtil.BASE_VIEW_WIDTH = savedInstanceState.getInt("baseWidth", 0);
        CommonUtil.BASE_VIEW_HEIGHT = savedInstanceState.getInt("baseHeight", 0);
        // Width 0 means nothing was saved, because onSaveInstanceState writes both values only
        // when both are non-zero. This branch also refreshes sizeHeight, which onCreate already
        // set.
        if(CommonUtil.BASE_VIEW_WIDTH == 0){
            DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
            sizeHeight = displaymetrics.heightPixels - (int) convertDipToPixel(65, this);
            CommonUtil.BASE_VIEW_WIDTH = displaymetrics.widthPixels;
        }
        if(CommonUtil.BASE_VIEW_HEIGHT == 0){
            DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
            // Same 65 dp reduction as sizeHeight; for example 1920 px at 480 dpi gives 1725 for
            // the shared view height.
            CommonUtil.BASE_VIEW_HEIGHT = displaymetrics.heightPixels - (int) convertDipToPixel(65, this);
        }
        // ============================================================================
        if (savedInstanceState.getBoolean("resetfromPhoto", false)) {
            recreateView(savedInstanceState);
        } else {
            initialView(activityType);
        }
        // ============================================================================
    }

    /**
     * Rebuilds a fixed stack: HomeView, ChoicePostureView (type 3), an optional WeightView (type
     * 61), ChoicePostureSourceView (78 or 79), and a PhotoPreview restored from the bundle on top.
     * Only the top view is set as content; the others wait in arrViews so back presses can return
     * to them.
     */
    private void recreateView(Bundle bundle) {
        if (lstOriBitmap == null) {
            lstOriBitmap = new ArrayList<Bitmap>();
        } else {
            lstOriBitmap.clear();
        }
        if (lstPaintedBitmap == null) {
            lstPaintedBitmap = new ArrayList<Bitmap>();
        } else {
            lstPaintedBitmap.clear();
        }
        // ----------------------------------------------------------------------------
        BaseView view = new HomeView(this);
        view.setReceiver(this);
        arrViews.add(view);
        // ----------------------------------------------------------------------------
        view = new ChoicePostureView(this);
        view.setReceiver(this);
        view.setType(3);
        arrViews.add(view);
        // ----------------------------------------------------------------------------
        int postureType = bundle.getInt("postureType");

        if (postureType != 0) {
            view = new WeightView(BaseActivity.this);
            view.setReceiver(BaseActivity.this);
            view.setType(61);
            arrViews.add(view);
        }
        int from_posture = 78;
        if (postureType != 0) {
            from_posture = 79;
        }
        view = new ChoicePostureSourceView(this, from_posture);
        view.setReceiver(this);
        view.setType(from_posture);
        arrViews.add(view);
        // ----------------------------------------------------------------------------
        view = new PhotoPreview(this, bundle);
        view.setReceiver(this);
        // The preview type follows the saved "to" value. With postureType 0, "to" 82 gives 99 and
        // anything else gives 100. With any other postureType, 82 gives 83 and anything else gives
        // 84. These are the same types receiveNotify gives the album and camera previews.
        int type = 100;
        int from = bundle.getInt("to");
        if (postureType == 0) {
            if (from == 82) {
                type = 99;
            }
        } else {
            if (from == 82) {
                type = 83;
            } else {
                type = 84;
            }
        }
        view.setType(type);
        arrViews.add(view);
        // ----------------------------------------------------------------------------
        setContentView(view);
        // ============================================================================
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Clears the stack and builds the single starting view for viewType; type 0 also empties both
     * bitmap lists. Unknown types get a plain BaseView.
     */
    private void initialView(int viewType) {
        arrViews.clear();
        BaseView view = null;
        switch (viewType) {
            case 0:
                if (lstOriBitmap == null) {
                    lstOriBitmap = new ArrayList<Bitmap>();
                } else {
                    lstOriBitmap.clear();
                }
                if (lstPaintedBitmap == null) {
                    lstPaintedBitmap = new ArrayList<Bitmap>();
                } else {
                    lstPaintedBitmap.clear();
                }
                view = new HomeView(this);
                view.setReceiver(this);
                break;
            // ==============================
            case 1:
                view = new AllProfileView(this,81);
                view.setReceiver(this);
                break;
            // ==============================
            case 2:
                // Type 2 only starts QuickTourActivity; view stays null, so nothing is pushed and
                // setContentView is skipped below.
                Intent intent = new Intent(BaseActivity.this, QuickTourActivity.class);
                BaseActivity.this.startActivity(intent);
                break;
            // ==============================
            case 3:
                view = new MoreView(this);
                view.setReceiver(this);
                break;
            default:
                view = new BaseView(this);
                view.setReceiver(this);
                break;
        }

        if (view != null) {
            arrViews.add(view);
        }
        if (viewType != 2) {
            setContentView(view);
        }
    }

    /**
     * Drops every view except the top one, for example [Home, Posture, Preview] becomes [Preview].
     * It also empties the original bitmaps but leaves the painted ones.
     */
    public void clearDataBeforeResult() {
        if (arrViews.size() > 0) {
            int lastIdx = arrViews.size() - 1;
            BaseView v = arrViews.get(lastIdx);
            arrViews.clear();
            arrViews.add(v);
        }
        if (lstOriBitmap != null) {
            lstOriBitmap.clear();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Every message is cast to Message, so any other IMessage implementation throws here. The
     * action picks what happens and param1 refines it; the dialog field is always dismissed at the
     * end.
     */
    @Override
    public void receiveNotify(final IMessage message) {
        BaseView view = null;
        int action = ((Message) message).getAction();
        int param1 = ((Message) message).getParam1();
        String param2 = ((Message) message).getParam2();
        int param4 = ((Message) message).getParam4();
        switch (action) {
            case 0:// BACK
                // param1 101 rebuilds the starting view. Otherwise the stack is popped only when
                // it holds more than one view, so the bottom view is never removed.
                if (param1 == 101) {
                    reset();
                } else if (arrViews != null && arrViews.size() > 1) {
                    // The animation runs before removal because type 1 reads the last entry as the
                    // outgoing view and the one below it as the incoming view.
                    excecuteAnimation(1);
                    arrViews.remove(arrViews.size() - 1);
                    // ======================================================================
                    Object object = ((Message) message).getObject();
                    BaseView v = arrViews.get(arrViews.size() - 1);
                    v.onResume();
                    if (object != null) {
                        v.onReceiverDataByBackView(object);
                    }
                    setContentView(v);
                    MainActivity.getInstance().showMenuBar();
                }
                break;
            case 98:
                // Needs a focused view, since the window token comes from getCurrentFocus.
                InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case 1:// == UPDATE UI ==
                // Each case builds the view to push. Cases that unbox getObject() need a non-null
                // Integer there, and cases that only start an activity leave view null so the
                // stack is unchanged.
                switch (param1) {
                    case 0:// BASE_VIEW
                        view = new HomeView(this);
                        view.setReceiver(this);
                        break;
                    // 69 builds nothing, so the message only dismisses the dialog.
                    case 69:
                        break;
                    case 3:// POSTURE_VIEW
                        view = new ChoicePostureView(this);
                        view.setReceiver(this);
                        break;
                    case 4:// POSTURE_VIEW
                        view = new ChoicePostureView2(this);
                        view.setReceiver(this);
                        break;
                    case 5:// HISTORY VIEW
                        int profileIDHis = ((Integer) ((Message) message).getObject()).intValue();
                        view = new HistoryView(this, profileIDHis);
                        view.setReceiver(this);
                        break;
                    case 51:
                        view = new ListExerciseView2(this);
                        view.setReceiver(this);
                        break;
                    case 57:
                        view = new ListExerciseView(this);
                        view.setReceiver(this);
                        break;
                    case 58:
                        int id = ((Integer) ((Message) message).getObject()).intValue();
                        view = new DetailExercise(this, id);
                        view.setReceiver(this);
                        break;
                    case 61:
                        view = new WeightView(this);
                        view.setReceiver(this);
                        break;
                    case 67:
                        view = new PhotoPreview(this, 67, 83, true, null);
                        view.setReceiver(this);
                        break;
                    case 68:
                        ProfilePainModel pain = null;
                        boolean flipLifting;
                        pain = (ProfilePainModel) ((Message) message).getObject();
                        view = new ProfileDiscomfort(this, 0, pain);
                        view.setReceiver(this);
                        break;
                    case 70: // create
                        view = new ProfileView(this, 40, 80, -1);
                        view.setReceiver(this);
                        break;
                    case 71: // edit
                        int profileId = ((Integer) ((Message) message).getObject()).intValue();
                        view = new ProfileView(this, 41, 80, profileId);
                        view.setReceiver(this);
                        break;
                    case 72: // chart
                        int profile_id = 0;
                        try {
                            // A missing or non-numeric param2 is logged and the chart opens with
                            // profile id 0.
                            profile_id = Integer.parseInt(param2);
                        } catch (Exception e) {

                            Log.d("Error : ", e.toString());
                        }
                        view = new ChartView(this, profile_id);
                        view.setReceiver(this);
                        break;
                    case 73:
                        view = new AllProfileView(this,80);
                        view.setReceiver(this);
                        break;
                    case 74: // segment
                        int profileIdSegment = ((Integer) ((Message) message).getObject()).intValue();
                        view = new SegmentView(this, profileIdSegment);
                        view.setReceiver(this);
                        break;
                    case 75: // create
                        view = new ProfileView(this, 40, 81, -1);
                        view.setReceiver(this);
                        break;
                    case 76: // profile review
                        int profileID = ((Integer) ((Message) message).getObject()).intValue();
                        view = new ProfileReview(this, 80, profileID);
                        view.setReceiver(this);
                        break;
                    case 77: // edit
                        int profileIdReview = ((Integer) ((Message) message).getObject()).intValue();
                        view = new ProfileView(this, 41, 81, profileIdReview);
                        view.setReceiver(this);
                        break;
                    case 78: // POSTURE SOURCE View BACK
                        view = new ChoicePostureSourceView(this, 78);
                        view.setReceiver(this);
                        break;
                    case 79: // POSTURE SOURCE View NEXT
                        view = new ChoicePostureSourceView(this, 79);
                        view.setReceiver(this);
                        break;
                    case 80:
                        view = new ListImageRecord(this, PATH_LIFTING_SHOT);
                        view.setReceiver(this);
                        break;
                    case 81:
                        view = new ListAlarmView(this,param2);
                        view.setReceiver(this);
                        break;
                    case 83:// ALBUM VIEW
                        view = new PhotoPreview(this, 1, 82, true, null);
                        view.setReceiver(this);
                        break;
                    case 84:// CAMERA TAKING
                        boolean flip1 = ((Message) message).isFlag();
                        view = new PhotoPreview(this, 1, 83, flip1, null);
                        view.setReceiver(this);
                        break;
                    case 85:
                        view = new AnalysisResultView(this, param2, activityType, 0);
                        view.setType(85);
                        view.setReceiver(this);
                        break;
                    case 86:
                        view = new AnalysisResultView(this, param2, activityType, 1);
                        view.setType(86);
                        view.setReceiver(this);
                        break;
                    case 91:
                        // Help types 9, 12 and 3 open HelpActivity with "type" set to "lift", and
                        // 10, 11 and 4 open it with no extra; any other value does nothing.
                        int helpType = ((Integer) ((Message) message).getObject()).intValue();
                        if (helpType == 9 || helpType == 12 || helpType == 3) {
                            Intent intentHelp = new Intent(BaseActivity.this, HelpActivity.class);
                            intentHelp.putExtra("type", "lift");
                            BaseActivity.this.startActivity(intentHelp);
                        } else if (helpType == 10 || helpType == 11 || helpType == 4) {
                            Intent intentHelp = new Intent(BaseActivity.this, HelpActivity.class);
                            BaseActivity.this.startActivity(intentHelp);
                        }
                        break;
                    case 92:// FEEDBACK
                        view = new FeedbackView(this);
                        view.setReceiver(this);
                        break;
                    case 93:
                        // The object must be a String[]; it is passed to ShareResultView along
                        // with param4 and param2.
                        String[] _path = (String[]) ((Message) message).getObject();
                        view = new ShareResultView(this, param4, param2, _path);
                        view.setReceiver(this);
                        break;
                    case 95:
                        view = new AllProfileView(this,81);
                        view.setReceiver(this);
                        break;
                    case 96:
                        // Builds and sends a multi-attachment email off the main thread while a
                        // loading dialog shows. This task's dialog is its own local one, so the
                        // dismisDialog call at the end of receiveNotify does not close it;
                        // onPostExecute does.
                        AsyncTask<Void, Void, Void> taskmail = new AsyncTask<Void, Void, Void>() {
                            private CustomDialog dialog;
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                dialog = new CustomDialog(BaseActivity.this);
                                dialog.setDialogType(
                                        11,
                                        R.string.dialog_loading);
                                dialog.show();
                            }

                            @Override
                            protected void onPostExecute(Void result) {
                                super.onPostExecute(result);
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }

                            @Override
                            protected Void doInBackground(Void... params2) {
                                Intent emailIntent = new Intent(
                                        android.content.Intent.ACTION_SEND_MULTIPLE);
                                emailIntent.setType("text/html");
                                emailIntent.putExtra(
                                        android.content.Intent.EXTRA_SUBJECT,
                                        "Analysis Result from ergo@Institute");
                                // The HTML in param2 becomes both the email body and the text
                                // written into the PDF.
                                String content = ((Message) message).getParam2();
                                emailIntent.putExtra(
                                        android.content.Intent.EXTRA_TEXT,
                                        Html.fromHtml(content));
                                String[] path = (String[]) ((Message) message)
                                        .getMyObject();
                                ArrayList<Uri> uris = new ArrayList<Uri>();
                                // Writes the PDF to PATH_RESULT from the image paths carried in
                                // getMyObject, then attaches that file as a file Uri.
                                PDFUtil.writeToPDF(BaseActivity.this,
                                        PATH_RESULT, path, content);
                                File file = new File(PATH_RESULT);
                                uris.add(Uri.fromFile(file));
                                emailIntent.putExtra(Intent.EXTRA_STREAM, uris);
                                // Prefer a Gmail client when one is installed
                                final List<ResolveInfo> matches = getPackageManager()
                                        .queryIntentActivities(emailIntent, 0);
                                ResolveInfo best = null;
                                // Each match whose package ends with ".gm" or whose activity name
                                // contains "gmail" overwrites best, so when several match the last
                                // one in the list is used.
                                for (final ResolveInfo info : matches)
                                    if (info.activityInfo.packageName
                                            .endsWith(".gm")
                                            || info.activityInfo.name
                                            .toLowerCase().contains("gmail"))
                                        best = info;

                                // With no match the intent is started without an explicit class
                                // and the platform resolves the handler.
                                if (best != null)
                                    emailIntent
                                            .setClassName(
                                                    best.activityInfo.packageName,
                                                    best.activityInfo.name);
                                startActivity(emailIntent);
                                return null;
                            }

                        };
                        taskmail.execute();
                        break;
                    case 99:// ALBUM
                        // The album bitmap is wrapped in a one-element array. Its 82 mirrors
                        // recreateView, which restores type 99 when the saved "to" is 82.
                        Bitmap bitmap = (Bitmap) ((Message) message).getObject();
                        Bitmap[] bitmaps = {bitmap};
                        boolean flipAlbum = ((Message) message).isFlag();
                        view = new PhotoPreview(this, 0, 82, flipAlbum, bitmaps);
                        view.setReceiver(this);
                        break;
                    case 100:// CAMERA TAKING
                        Bitmap bm = (Bitmap) ((Message) message).getObject();
                        // The camera bitmap uses 83 where the album uses 82; in recreateView any
                        // "to" other than 82 restores type 100.
                        Bitmap[] arr = {bm};
                        boolean flip = ((Message) message).isFlag();
                        view = new PhotoPreview(this, 0, 83, flip, arr);
                        view.setReceiver(this);
                        break;
                    case 102:// FAQ_view
                        view = new FAQView(this);
                        view.setReceiver(this);
                        break;
                    case 103:// intenet browser
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://www.institute.example/survey/ergoappfeedback/public"));
                        BaseActivity.this.startActivity(browserIntent);
                        break;
                    case 116:// sit detail
                        view = new sitting_area_detail(this);
                        view.setReceiver(this);
                        break;
                    case 987654:// LiftingHelpView
                        int _type = ((Integer) ((Message) message).getObject()).intValue();
                        view = new LiftingHelpView(this, _type);
                        view.setReceiver(this);
                        break;
                    case 62:
                        // flipLifting is declared in case 68 and is still in scope here because
                        // all cases share one switch block.
                        flipLifting = ((Message) message).isFlag();

                        try {
                            // If the object is not an AdjustPostureInputModel[], the exception is
                            // logged and view stays null, so nothing is pushed.
                            AdjustPostureInputModel[] apims = (AdjustPostureInputModel[]) ((Message) message)
                                    .getObject();
                            view = new AdjustPostureView(this, flipLifting, 0, apims);
                            view.setReceiver(this);
                        } catch (Exception e) {
                            Log.d("Error : ", e.toString());
                        }
                        break;
                    case 63:
                        flipLifting = ((Message) message).isFlag();

                        try {
                            AdjustPostureInputModel[] apims = (AdjustPostureInputModel[]) ((Message) message)
                                    .getObject();
                            view = new AdjustPostureView(this, flipLifting, 1, apims);
                            view.setReceiver(this);

                        } catch (Exception e) {
                            Log.d("Error : ", e.toString());
                            Log.i("BaseActivity", e.getMessage());
                        }
                        break;
                    case 64:// CAMERA TAKING
                        Intent intentPhotoTaking = new Intent(BaseActivity.this, PhotoTakingActivity.class);
                        intentPhotoTaking.putExtra("mode_camera", 0);
                        // Request codes 31, 30 and 33 started in these three cases are the ones
                        // onActivityResult turns into new messages.
                        startActivityForResult(intentPhotoTaking, 31);
                        break;
                    case 65:// ALBUM
                        Intent intentAlbum = new Intent();
                        intentAlbum.setType("image/*");
                        intentAlbum.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(
                                Intent.createChooser(intentAlbum, "Select Picture"),
                                30);
                        break;
                    case 66:// CAMERA TAKING
                        Intent intentCamearaTaking = new Intent(BaseActivity.this, PhotoTakingActivity.class);
                        intentCamearaTaking.putExtra("mode_camera", 1);
                        startActivityForResult(intentCamearaTaking, 33);
                        break;
                    default:
                        view = null;
                        break;
                }
                if (view != null) {
                    // Each pushed view's type is the param1 that created it, and onBackPressed
                    // relies on that type to decide whether the back key pops the view.
                    view.setType(param1);
                }
                // ========================
                if (view != null && arrViews != null && arrViews.size() > 0) {
                    arrViews.add(view);
                    // Type 0 reads the second-to-last entry as outgoing and the last as incoming,
                    // so it must run after the add.
                    excecuteAnimation(0);
                    setContentView(arrViews.get(arrViews.size() - 1));
                } else {
                    if (view != null) {
                        arrViews = new ArrayList<BaseView>();
                        arrViews.add(view);
                    }
                }
                // ========================
                break;
            case 94:// RESET APP
                if (arrViews != null) {
                    // Always rebuilds the home view (type 0), whatever activityType is.
                    initialView(0);
                }
                break;
            // ==========================================================================
            case 6:// LINK
                // Picks one of four external intents. The album pickers use request codes 32 and
                // 34, the camera uses 35, and the website opens in a browser.
                switch (param1) {
                    case 5:// ALBUM
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.putExtra("return-data", true);
                        startActivityForResult(Intent.createChooser(
                                intent, "Select Picture"), 32);
                        break;
                    case 6:// WEB SITE
                        Intent browse = new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("http://www.institute.example")
                        );
                        startActivity(browse);
                        break;
                    case 9:// ALBUM
                        Intent intentAlbum = new Intent();
                        intentAlbum.setType("image/*");
                        intentAlbum.putExtra("return-data", true);
                        intentAlbum.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(
                                Intent.createChooser(intentAlbum, "Select Picture"),
                                34);
                        break;
                    case 10:// CAMERA TAKING
                        Intent intentCamera = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(intentCamera, 35);
                        break;
                }
                break;
            // ==========================================================================
            case 800:// Again
                // Starts the upload service each time this action arrives; the service's own logic
                // decides what to upload.
                Intent intentUploadAgain = new Intent(BaseActivity.this,UploadServiceWhenConnectAgain.class);
                BaseActivity.this.startService(intentUploadAgain);
                break;
            default:
                break;
        }
        // Any open dialog from showDialog closes once any message has been handled, including
        // messages that change nothing.
        dismisDialog();
    }

    /**
     * Animates between the top two views: type 0 (push) goes from second-to-last to last, and type
     * 1 (pop) goes from last to second-to-last. With fewer than two views nothing runs.
     */
    private void excecuteAnimation(int animType) {
        switch (animType) {
            case 0:
                if (arrViews != null && arrViews.size() > 1) {
                    BaseView oldView = arrViews.get(arrViews.size() - 2);
                    BaseView currentView = arrViews.get(arrViews.size() - 1);
                    AnimationUtil anim = new AnimationUtil(this, animType, oldView, currentView);
                    anim.startAnimation();
                }
                break;
            case 1:
                if (arrViews != null && arrViews.size() > 1) {
                    BaseView oldView = arrViews.get(arrViews.size() - 1);
                    BaseView currentView = arrViews.get(arrViews.size() - 2);
                    AnimationUtil anim = new AnimationUtil(this, animType, oldView, currentView);
                    anim.startAnimation();
                }
                break;
        }
    }

    /**
     * Only RESULT_OK results go further. The top view always sees the result first, then the
     * request code selects any extra handling here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (arrViews != null && !arrViews.isEmpty()) {
                arrViews.get(arrViews.size() - 1).onActivityForResult(requestCode, resultCode, data);
            }
            if (requestCode == 30) {
                Uri selectedImageUri = data.getData();
                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                bitmapOptions.inDither = true;
                bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bmp;
                try {
                    // Decodes a sample no larger than needed for the base view size, then scales
                    // it to exactly BASE_VIEW_WIDTH by BASE_VIEW_HEIGHT.
                    bmp = BitmapUtil.decodeSampledBitmapFromUriInDeviceDensity(selectedImageUri, CommonUtil.BASE_VIEW_WIDTH, CommonUtil.BASE_VIEW_HEIGHT, this);
                    bmp = Bitmap.createScaledBitmap(bmp, CommonUtil.BASE_VIEW_WIDTH, CommonUtil.BASE_VIEW_HEIGHT, true);
                    int orient = BitmapUtil.getOrientation(this, selectedImageUri);
                    // A positive orientation rotates the bitmap, so at 90 degrees a 1080x1725
                    // bitmap becomes 1725x1080.
                    if (orient > 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(orient);
                        bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                                bmp.getHeight(), matrix, true);
                    }
                    File imgFile = new File(selectedImageUri.getPath());
                    // When the Uri path names an existing file, the bitmap is decoded again
                    // straight from that file and replaces the scaled and rotated one.
                    if (imgFile.exists()) {
                        bmp = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    }
                    PreferenceManager.getDefaultSharedPreferences(this).edit().commit();
                    // lstOriBitmap is only created by initialView type 0, recreateView or the
                    // setter, so this path needs one of them to have run first.
                    lstOriBitmap.clear();
                    lstOriBitmap.add(bmp);
                    // Feeds the picture back as action 1, param1 99, so it is pushed as an album
                    // PhotoPreview with flip set to true.
                    Message message_album = new Message(1, 99, bmp);
                    message_album.setFlag(true);
                    receiveNotify(message_album);
                } catch (FileNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "Unexpected error occured", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == 31) {
                // PhotoTakingActivity must return "dataPath", a two-element "SIZE" array and
                // "flip" in its extras.
                String file = data.getExtras().getString("dataPath");
                int size[] = data.getExtras().getIntArray("SIZE");
                boolean flip = data.getExtras().getBoolean("flip");
                Bitmap bm = BitmapUtil.decodeSampledBitmapFromFileInDeviceDensity(getResources(), file, size[0], size[1]);
                // ======================================================================================
                Matrix matrix = new Matrix();
                // Rotating by 90 degrees swaps the dimensions, so a w x h decode becomes h x w
                // before it is scaled to size[0] x size[1] without filtering.
                matrix.preRotate(90);
                Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
                bm = Bitmap.createScaledBitmap(resizedBitmap, size[0], size[1], false);
                resizedBitmap = bm;
                // ======================================================================================
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                editor.putInt("camera_width", size[0]);
                editor.putInt("camera_height", size[1]);
                editor.commit();
                // The camera picture goes through receiveNotify as param1 100, which pushes a
                // camera PhotoPreview with the returned flip flag.
                Message message = new Message(1, 100, resizedBitmap);
                message.setFlag(flip);
                receiveNotify(message);

            } else if (requestCode == 32) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                editor.putInt("camera_width", sizeWidth);
                editor.putInt("camera_height", sizeHeight);
                editor.commit();
            } else if (requestCode == 33) {
                // The camera activity chooses both the message action and the view type, and the
                // flip flag comes from the "is_flip" preference, which defaults to true.
                int action = data.getExtras().getInt("ACTION_ADD_VIEW");
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("camera_width", sizeWidth);
                editor.putInt("camera_height", sizeHeight);
                editor.commit();
                boolean flip = prefs.getBoolean("is_flip", true);
                int type = data.getExtras().getInt("TYPE_VIEW");
                Message msg = new Message(action, type, "");
                msg.setFlag(flip);
                receiveNotify(msg);
            } else if (requestCode == 34) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                        this).edit();
                editor.putInt("camera_width", sizeWidth);
                editor.putInt("camera_height", sizeHeight);
                editor.commit();
                Uri selectedImageUri = data.getData();
                if (!arrViews.isEmpty()
                        && arrViews.get(arrViews.size() - 1) instanceof ProfileView) {
                    ProfileView profile = (ProfileView) arrViews.get(arrViews
                            .size() - 1);
                    profile.setImageAvatar(selectedImageUri);
                }
            } else if (requestCode == 35) {
                // ACTION_IMAGE_CAPTURE started without an output Uri returns a small bitmap in the
                // "data" extra; it is only used when a ProfileView is on top.
                Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
                if (!arrViews.isEmpty()
                        && arrViews.get(arrViews.size() - 1) instanceof ProfileView) {
                    ProfileView profile = (ProfileView) arrViews.get(arrViews
                            .size() - 1);
                    profile.setImageAvatar(thumbnail);
                }
            }
        }
    }

    /**
     * Registers the receiver with a permission string, so only broadcasts from senders holding
     * that permission are delivered. This is paired with the unregister in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(
                broadcastReceiver,
                filter,
                "android.permission.ALLOW_BROADCAST",
                null);

        // ================================
        if (activityType == 1) {
            if (arrViews != null && arrViews.size() > 0) {
                arrViews.get(arrViews.size() - 1).onResume();
            }
        }
        if (activityType == 0) {
            if (arrViews != null && arrViews.size() > 0) {
                arrViews.get(arrViews.size() - 1).onResume();
            }
        }

    }

    /**
     * With more than one view, a top view whose type is in the listed cases swallows the back key.
     * Any other top view is prepared for removal and popped through receiveNotify with action 0;
     * param1 -1 avoids the 101 reset path.
     */
    @Override
    public void onBackPressed() {
        if (arrViews != null && arrViews.size() > 1) {
            BaseView view = arrViews.get(arrViews.size() - 1);
            int type = view.getType();
            switch (type) {
                case 59:
                case 60:
                    break;
                case 62:
                case 63:
                    break;
                case 67:
                case 73:
                    break;
                case 83:
                case 84:
                case 85:
                case 86:
                    break;
                case 93:
                    break;
                case 99:
                case 100:
                    break;
                default:
                    arrViews.get(arrViews.size() - 1).prepareBeforeDestroy();
                    Message msg = new Message(0, -1, "");
                    receiveNotify(msg);
                    break;
            }

        } else {
            // With one view or none left, the default behaviour finishes the activity.
            super.onBackPressed();
        }
    }

    /**
     * Only tab index 0 gets a new HomeView. Any other index leaves the stack empty and the current
     * content on screen.
     */
    public void resetView(int indexTab) {
        arrViews.clear();
        BaseView view = null;
        if (indexTab == 0) {
            view = new HomeView(this);
            arrViews.add(view);
            setContentView(view);
        }
    }

    /**
     * Closes any dialog still showing before opening the new one, so at most one is referenced
     * through the field.
     */
    public void showDialog(int dialogType, String message) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new CustomDialog(this);
        dialog.setDialogType(dialogType, message);
        dialog.show();
    }

    public void dismisDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public boolean isDialogShowing() {
        if (dialog != null && dialog.isShowing()) {
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        unregisterReceiver(broadcastReceiver);
        // The top view is paused, as onResume resumes it.
        if (arrViews != null && arrViews.size() > 0) {
            arrViews.get(arrViews.size() - 1).onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * This method convert dp unit to equivalent device specific value in pixels
     * .
     *
     * @param dp = DP value
     * @param context = App Context
     * @return A float value to represent px equivalent to dp depending on
     *         device density
     */
    private float convertDipToPixel(int dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi/160 is the scale from dp to px; for example 65 dp at 480 dpi gives 65 * 3 =
        // 195 px.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }
    /**
     * Asks the top view whether leaving would lose data; when it returns true, the reset is
     * skipped. With an empty stack the reset always runs.
     */
    public void resetActivity(){
        boolean isLostData = false;
        if(arrViews != null && arrViews.size() >0){
            isLostData = arrViews.get(arrViews.size() - 1).warningLostData(true);
        }
        if(!isLostData){
            reset();
        }
    }
    /**
     * Rebuilds the starting view for the current activityType; initialView clears the stack, so
     * pushed views are dropped without prepareBeforeDestroy.
     */
    public void reset() {
        initialView(this.activityType);
    }

}
