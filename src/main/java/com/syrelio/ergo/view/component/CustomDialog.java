/*
 * Builds a dialog without a title bar whose layout, text and buttons are picked by a numeric
 * dialog type. Taps become a dismissal and, for some types, a Message sent to the stored
 * INotifyReceiver. A caller constructs it, calls one of the two setDialogType overloads to inflate
 * the content and register this object as click listener, optionally calls setResetFromHome, then
 * shows it. The int overload also records an action type that later decides which Message the
 * picture-choice dialog sends. onClick switches on the same stored dialogType, so one number
 * chooses both the content and how taps are handled.
 */
package com.syrelio.ergo.view.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrelio.ergo.util.CommonDefine;
import com.syrelio.ergo.view.INotifyReceiver;
import com.syrelio.ergo.view.MainActivity;
import com.syrelio.ergo.view.Message;
import com.syrelio.ergo2.R;

public class CustomDialog extends Dialog implements CommonDefine, View.OnClickListener {
    /**
     * Kept so that type 100 can cast it to Activity and finish it; with that type the dialog must
     * be built with an Activity context, otherwise the cast throws ClassCastException.
     */
    private Context context;
    private Button btnLeft, btnRight, btnCenter;
    /**
     * Optional; every send in onClick checks it for null first, so a dialog built with the
     * one-argument constructor just dismisses without notifying anyone.
     */
    private INotifyReceiver recevier;
    /**
     * dialogType picks both the layout and the onClick branch; dialogActionType is written only by
     * the int overload of setDialogType and read only for type 5, so after the String overload it
     * keeps its earlier value (0 on a new dialog, which makes type 5 send nothing).
     */
    private int dialogType, dialogActionType;
    private TextView lblMessage, tvText;
    private ImageView imgAlbum, imgCamera;
    /**
     * When true, the back-confirmation dialogs of types 13 and 14 change param1 of their Message
     * to 101 before sending it.
     */
    private boolean resetFromHome = false;

    /**
     * Window features have to be requested before content is set, which is why both constructors
     * do it here, ahead of the setContentView calls in setDialogType.
     */
    public CustomDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Same as the one-argument constructor, but also stores the receiver that onClick notifies.
     */
    public CustomDialog(Context context, INotifyReceiver recevier) {
        super(context);
        this.context = context;
        this.recevier = recevier;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public int getDialogType() {
        return dialogType;
    }

    /**
     * Inflates the layout for dialogType and wires its views, using the second argument both as
     * the action type kept for onClick and, in types 11, 18 and 109, as a string resource id. For
     * type 16 it picks the message instead: 40 or 41 and 62 or 63 choose one of two memory-low
     * texts, and any other value keeps the layout's own text. A dialogType not listed here sets no
     * content and no listeners.
     */
    public void setDialogType(int dialogType, int type) {

        this.dialogType = dialogType;
        dialogActionType = type;
        switch (dialogType) {
            // Both images report to onClick, where the action type stored above picks the Message
            // to send.
            case 5:
                setContentView(R.layout.dialog_posture);
                imgAlbum = (ImageView) findViewById(R.id.imgPhotoAlbum);
                imgAlbum.setOnClickListener(this);
                imgCamera = (ImageView) findViewById(R.id.imgCamera);
                imgCamera.setOnClickListener(this);
                break;
            case 11:
                setContentView(R.layout.dialog_wating);
                tvText = (TextView) findViewById(R.id.tvText);
                // TextView.setText(int) treats the int as a string resource id, so type must name
                // a real string here and in types 18 and 109, or the resource lookup throws.
                tvText.setText(type);
                // The waiting dialog ignores back and outside taps, and onClick has no branch for
                // type 11, so the caller has to dismiss it.
                setCancelable(false);
                break;
            case 16:
                setContentView(R.layout.dialog_confirm);
                setCancelable(false);
                lblMessage = (TextView) findViewById(R.id.lblMessage);
                btnLeft = (Button) findViewById(R.id.btnLeft);
                btnRight = (Button) findViewById(R.id.btnRight);
                btnRight.setText(R.string.btn_cancel);
                btnLeft.setText(R.string.btn_ok);
                btnRight.setOnClickListener(this);
                btnLeft.setOnClickListener(this);
                switch (type) {
                    case 40:
                    case 41:
                        lblMessage.setText(R.string.dialog_memory_low_when_insert_profile);
                        break;
                    case 62:
                    case 63:
                        lblMessage.setText(R.string.dialog_memory_low_when_insert_history);
                        break;
                    default:
                        break;
                }
                break;

            case 18:
                setContentView(R.layout.dialog_confirm);
                setCancelable(false);
                lblMessage = (TextView) findViewById(R.id.lblMessage);
                btnLeft = (Button) findViewById(R.id.btnLeft);
                btnRight = (Button) findViewById(R.id.btnRight);
                btnRight.setText(R.string.btn_cancel);
                btnLeft.setText(R.string.btn_ok);
                btnRight.setOnClickListener(this);
                btnLeft.setOnClickListener(this);
                lblMessage.setText(type);
                break;

            case 110:
                setContentView(R.layout.dialog_info);
                setCancelable(true);

                TextView tv = (TextView) findViewById(R.id.textView1);
                // Only this type fills and shows textView1 of dialog_info; the other info types
                // leave that view as the layout defines it.
                tv.setText(R.string.msg_record_reach_maxlength);
                tv.setVisibility(View.VISIBLE);

                lblMessage = (TextView) findViewById(R.id.lblMessage);
                btnCenter = (Button) findViewById(R.id.btnCenter);
                lblMessage.setText(R.string.msg_record_reach_maxlength_title);
                btnCenter.setText(R.string.btn_ok);
                btnCenter.setOnClickListener(this);
                break;

            case 109:
                setContentView(R.layout.dialog_info);
                setCancelable(true);
                lblMessage = (TextView) findViewById(R.id.lblMessage);
                btnCenter = (Button) findViewById(R.id.btnCenter);
                lblMessage.setText(type);
                btnCenter.setText(R.string.btn_ok);
                btnCenter.setOnClickListener(this);
                break;


        }
    }

    /**
     * Picks the layout for types that take a literal text or no argument: message is shown only by
     * types 11, 17, 103, 104, 105 and 109, while the rest use fixed string resources. It never
     * sets dialogActionType. Type 5 here inflates choice_posture_view rather than dialog_posture,
     * so both layouts need imgPhotoAlbum and imgCamera, or findViewById returns null and the next
     * call throws.
     */
    public void setDialogType(int dialogType, String message) {
        this.dialogType = dialogType;
        switch (dialogType) {
            case 0:
                setContentView(R.layout.dialog_confirm);
                setCancelable(true);
                lblMessage = (TextView) findViewById(R.id.lblMessage);
                btnLeft = (Button) findViewById(R.id.btnLeft);
                btnRight = (Button) findViewById(R.id.btnRight);
                lblMessage.setText(R.string.dialog_collect_location_info);
                btnRight.setText(R.string.btn_cancel);
                btnLeft.setText(R.string.btn_ok);
                btnRight.setOnClickListener(this);
                btnLeft.setOnClickListener(this);
                break;
            case 1:
                setContentView(R.layout.dialog_confirm);
                setCancelable(true);
                lblMessage = (TextView) findViewById(R.id.lblMessage);
                btnLeft = (Button) findViewById(R.id.btnLeft);
                btnRight = (Button) findViewById(R.id.btnRight);
                lblMessage.setText(R.string.dialog_accept_disclamer);
                btnRight.setText(R.string.btn_cancel);
                btnLeft.setText(R.string.btn_ok);
                btnRight.setOnClickListener(this);
                btnLeft.setOnClickListener(this);
                break;
            case 2:
                setContentView(R.layout.dialog_info);
                setCancelable(true);
                lblMessage = (TextView) findViewById(R.id.lblMessage);
                btnCenter = (Button) findViewById(R.id.btnCenter);
                lblMessage.setText(R.string.dialog_disclaimer);
                btnCenter.setText(R.string.btn_ok);
                btnCenter.setOnClickListener(this);
                break;
            case 3:
                setContentView(R.layout.dialog_confirm);
                setCancelable(true);
                lblMessage = (TextView) findViewById(R.id.lblMessage);
                btnLeft = (Button) findViewById(R.id.btnLeft);
                btnRight = (Button) findViewById(R.id.btnRight);
                lblMessage.setText(R.string.dialog_content_provide_by_mom);
                btnRight.setText(R.string.btn_cancel);
                btnLeft.setText(R.string.btn_ok);
                btnRight.setOnClickListener(this);
                btnLeft.setOnClickListener(this);
                break;
            case 4:
                setContentView(R.layout.dialog_info);
                setCancelable(true);
                lblMessage = (TextView) findViewById(R.id.lblMessage);
                btnCenter = (Button) findViewById(R.id.btnCenter);
                lblMessage.setText(R.string.dialog_disclaimer);
                btnCenter.setText(R.string.btn_ok);
                btnCenter.setOnClickListener(this);
                break;
            case 5:
                setContentView(R.layout.choice_posture_view);
                imgAlbum = (ImageView) findViewById(R.id.imgPhotoAlbum);
                imgAlbum.setOnClickListener(this);
                imgCamera = (ImageView) findViewById(R.id.imgCamera);
                imgCamera.setOnClickListener(this);
                break;
            case 11:
                setContentView(R.layout.dialog_wating);
                tvText = (TextView) findViewById(R.id.tvText);
                tvText.setText(message);
                setCancelable(false);
                break;
            // Types 13, 14 and 15 share one back-confirmation layout and differ only in how
            // onClick reacts.
            case 13:
            case 14:
            case 15:
                setContentView(R.layout.dialog_confirm);
                setCancelable(true);
                lblMessage = (TextView) findViewById(R.id.lblMessage);
                btnLeft = (Button) findViewById(R.id.btnLeft);
                btnRight = (Button) findViewById(R.id.btnRight);
                lblMessage.setText(R.string.dialog_confirm_back);
                btnRight.setText(R.string.btn_cancel);
                btnLeft.setText(R.string.btn_ok);
                btnRight.setOnClickListener(this);
                btnLeft.setOnClickListener(this);
                break;
            case 12:
                // Uses its own layout and a local btnOk; lblMessage and the button fields keep
                // whatever an earlier call bound.
                setContentView(R.layout.chart_help_dialog_layout);
                setCancelable(true);
                Button btnOk = (Button) findViewById(R.id.btnOk);
                btnOk.setOnClickListener(this);

                break;
            case 17:
                setContentView(R.layout.dialog_info);
                // Back and outside taps do nothing here, so unless the caller dismisses it, the
                // dialog closes through the OK button, which also notifies the receiver.
                setCancelable(false);
                lblMessage = (TextView) findViewById(R.id.lblMessage);
                btnCenter = (Button) findViewById(R.id.btnCenter);
                lblMessage.setText(message);
                btnCenter.setText(R.string.btn_ok);
                btnCenter.setOnClickListener(this);
                break;

            case 103:
                setContentView(R.layout.dialog_info);
                setCancelable(true);
                lblMessage = (TextView) findViewById(R.id.lblMessage);
                btnCenter = (Button) findViewById(R.id.btnCenter);
                lblMessage.setText(message);
                btnCenter.setText(R.string.btn_ok);
                btnCenter.setOnClickListener(this);
                break;

            case 104:
                setContentView(R.layout.dialog_info);
                setCancelable(true);
                lblMessage = (TextView) findViewById(R.id.lblMessage);
                btnCenter = (Button) findViewById(R.id.btnCenter);
                lblMessage.setText(message);
                btnCenter.setText(R.string.btn_ok);
                btnCenter.setOnClickListener(this);
                break;

            case 105:
                setContentView(R.layout.dialog_info);
                setCancelable(true);
                lblMessage = (TextView) findViewById(R.id.lblMessage);
                btnCenter = (Button) findViewById(R.id.btnCenter);
                lblMessage.setText(message);
                btnCenter.setText(R.string.btn_ok);
                btnCenter.setOnClickListener(this);
                break;

            case 109:
                setContentView(R.layout.dialog_info);
                setCancelable(true);
                lblMessage = (TextView) findViewById(R.id.lblMessage);
                btnCenter = (Button) findViewById(R.id.btnCenter);
                lblMessage.setText(message);
                btnCenter.setText(R.string.btn_ok);
                btnCenter.setOnClickListener(this);
                break;

            case 100:
                setContentView(R.layout.dialog_info);
                setCancelable(true);
                lblMessage = (TextView) findViewById(R.id.lblMessage);
                btnCenter = (Button) findViewById(R.id.btnCenter);
                // Fixed text; the matching OK handler in onClick also finishes the hosting
                // Activity.
                lblMessage.setText(R.string.dialog_wifi_disable);
                btnCenter.setText(R.string.btn_ok);
                btnCenter.setOnClickListener(this);
                break;


        }

    }

    /**
     * Routes each tap by the stored dialogType and the clicked view id; types with no branch, such
     * as 11, ignore taps. The receiver is called before dismiss for type 1 but after dismiss for
     * types 13, 14, 16, 17, 18 and 103.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        Message msg;
        switch (dialogType) {

            case 1:
                // The right button only closes; the left button sends Message(4, -1, "") and then
                // closes.
                if (id == R.id.btnRight) {
                    dismiss();
                }
                if (id == R.id.btnLeft) {
                    msg = new Message(4, -1, "");
                    if (recevier != null)
                        recevier.receiveNotify(msg);
                    dismiss();
                }
                break;

            case 2:
                if (id == R.id.btnCenter) {
                    dismiss();
                }
                break;
            // Both buttons only close; these types never notify the receiver.
            case 0:
            case 3:
                if (id == R.id.btnLeft) {
                    dismiss();
                }
                if (id == R.id.btnRight) {
                    dismiss();

                }
                break;
            case 4:
                if (id == R.id.btnCenter) {
                    dismiss();
                }
                break;
            case 5:
                // Any tap on this layout ends with dismiss, after at most one Message. A tap on
                // the album image sends one value and any other clicked view counts as the camera.
                // Example: action type 6 sends Message(1, 65, "") for the album and Message(1, 64,
                // "") for the camera, while an action type other than 6, 7 or 8 sends nothing.
                switch (dialogActionType) {
                    case 8:
                        if (id == R.id.imgPhotoAlbum) {
                            if (recevier != null) {   //choosePhotoGallery
                                msg = new Message(6, 9, "");
                                recevier.receiveNotify(msg);
                            }
                        } else {  //takePhotoCamera
                            if (recevier != null) {
                                msg = new Message(6, 10, "");
                                recevier.receiveNotify(msg);
                            }
                        }
                        break;
                    case 6:
                        if (id == R.id.imgPhotoAlbum) {
                            if (recevier != null) {   //choosePhotoGallery
                                msg = new Message(1, 65, "");
                                recevier.receiveNotify(msg);
                            }
                        } else {  //takePhotoCamera
                            if (recevier != null) {
                                msg = new Message(1, 64, "");
                                recevier.receiveNotify(msg);
                            }
                        }
                        break;

                    case 7:
                        if (id == R.id.imgPhotoAlbum) {
                            if (recevier != null) {   //choosePhotoGallery
                                msg = new Message(1, 67, "");
                                recevier.receiveNotify(msg);
                            }
                        } else {  //takePhotoCamera
                            if (recevier != null) {
                                msg = new Message(1, 66, "");
                                recevier.receiveNotify(msg);
                            }
                        }
                        break;

                    default:
                        break;
                }
                dismiss();
                break;
            case 12:
                if (id == R.id.btnOk) {
                    dismiss();
                }
                break;
            case 17:
                if (id == R.id.btnCenter) {
                    dismiss();
                    msg = new Message(0, -1, "");
                    if (recevier != null)
                        recevier.receiveNotify(msg);
                }
                break;
            case 13:
                // The left button closes and sends Message(0, -1, ""), with param1 changed to 101
                // if setResetFromHome(true) was called; any other tap only closes. Type 14 below
                // works the same way.
                if (id == R.id.btnLeft) {
                    dismiss();
                    msg = new Message(0, -1, "");
                    if (resetFromHome) {
                        msg.setParam1(101);
                    }
                    if (recevier != null)
                        recevier.receiveNotify(msg);

                } else {
                    dismiss();

                }
                break;
            case 14:
                if (id == R.id.btnLeft) {
                    dismiss();
                    msg = new Message(0, -1, "");
                    if (resetFromHome) {
                        msg.setParam1(101);
                    }
                    if (recevier != null)
                        recevier.receiveNotify(msg);

                } else {
                    dismiss();

                }
                break;

            case 15:
                // Every tap, whichever button, calls backHomeView on the MainActivity singleton;
                // this branch does not call dismiss itself.
                MainActivity.getInstance().backHomeView();
                break;
            case 103:
                if (id == R.id.btnCenter) {
                    dismiss();
                    msg = new Message(4, -1, "");
                    if (recevier != null) {
                        recevier.receiveNotify(msg);
                    }
                }
                break;
            case 104:
                if (id == R.id.btnCenter) {
                    dismiss();
                }
                break;
            case 105:
                if (id == R.id.btnCenter) {
                    dismiss();
                }
                break;
            case 16:
                // The right button only closes; any other tap closes and then sends Message(9, -1,
                // "").
                if (id == R.id.btnRight) {

                    dismiss();

                } else {
                    dismiss();
                    msg = new Message(9, -1, "");
                    if (recevier != null) {
                        recevier.receiveNotify(msg);
                    }
                }
                break;

            case 100:
                if (id == R.id.btnCenter) {
                    // Closing also finishes the Activity given as context, which is why this type
                    // needs an Activity context.
                    dismiss();
                    ((Activity) context).finish();

                }
                break;
            case 109:
            case 110:
                if (id == R.id.btnCenter) {
                    dismiss();
                }
                break;

            case 18:
                // Sends the same Message as type 16, but only for the left button, and builds it
                // only when a receiver is set.
                if (id == R.id.btnLeft) {
                    dismiss();
                    if (recevier != null) {
                        msg = new Message(9, -1, "");
                        recevier.receiveNotify(msg);
                    }
                } else {
                    dismiss();
                }
                break;
        }

    }

    /**
     * Read only by the type 13 and 14 branches of onClick, so it must be set before the user taps.
     */
    public void setResetFromHome(boolean resetFromHome) {
        this.resetFromHome = resetFromHome;
    }

}
