/*
 * Collects feedback text and an optional sender email, checks them and posts them in the
 * background to the feedback URL. A click on submit shows an error dialog for blank content or for
 * a non-empty email that fails the pattern. Otherwise it shows a sending dialog and starts
 * SendMailTask, whose onPostExecute dismisses that dialog and shows a success dialog or an error
 * toast.
 */
package com.syrelio.ergo.view;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.syrelio.ergo.controller.DataManager;
import com.syrelio.ergo.model.ResultModel;
import com.syrelio.ergo.util.URLUtil;
import com.syrelio.ergo.view.component.CustomDialog;
import com.syrelio.ergo2.R;

import java.util.regex.Pattern;

public class FeedbackView extends BaseView implements OnClickListener {
	private Context context;
	private Button btnBack;
	private Button btnSubmit;
	private EditText edtFromMai;// edittext sender e-mail
	private EditText content_mail;// edittext content
	private final Pattern EMAIL_ADDRESS_PATTERN = Pattern
			.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}"
					+ "\\@" + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" + "(" + "\\."
					+ "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" + ")+");
	private CustomDialog sendingDialog;// custom dialog sending... 

	/**costructer fun
	 * @param context
	 */
	public FeedbackView(Context context) {
		super(context);
		this.context = context;
		initialView();
	}

	@Override
	public void initialView() {
		super.initialView();
		LayoutInflater layoutinflator = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutinflator.inflate(R.layout.feedback_view, null);
		btnBack = (Button) view.findViewById(R.id.btnBack);
		btnSubmit = (Button) view.findViewById(R.id.btnSumbit);
		edtFromMai = (EditText) view.findViewById(R.id.edtFromMail);
		content_mail = (EditText) view.findViewById(R.id.content_mail);
		btnBack.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		addView(view);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btnBack:
			Message msg = new Message(0, -1, "");
			if (receiver != null)
				receiver.receiveNotify(msg);
			break;
		case R.id.btnSumbit:
			String fromMail = edtFromMai.getText().toString();
			String content = content_mail.getText().toString();
			// Trimming happens before the checks, so whitespace-only content counts as blank.
			content = content.trim();
			fromMail = fromMail.trim();
			if (content.length() == 0) {
				CustomDialog dialog = new CustomDialog(getContext());
				dialog.setDialogType(109,
						"Content must not be blank");
				dialog.show();
			} else if (!(fromMail.length() == 0) && !checkEmail(fromMail)) {
				CustomDialog dialog = new CustomDialog(getContext());
				dialog.setDialogType(109,
						"The email must be in valid email form");
				dialog.show();
			} else {
				sendingDialog = new CustomDialog(getContext());
				sendingDialog.setDialogType(11, "Sending...");
				sendingDialog.show();
				// Content goes first and the email second; doInBackground joins them as
				// "content/email", so "Great app" with no email becomes "Great app/".
				new SendMailTask().execute(content, fromMail);
			}
			break;
		}
	}

	private boolean checkEmail(String email1) {
		return EMAIL_ADDRESS_PATTERN.matcher(email1).matches();
	}

	class SendMailTask extends AsyncTask<String, Void, ResultModel> {

		@Override
		protected ResultModel doInBackground(String... params) {
			return DataManager.postDataNotEncode64(params[0]
					+ "/" + params[1], URLUtil.getSend_feedback(),
					getContext());
		}

		@Override
		protected void onPostExecute(ResultModel result) {
			// sendingDialog is always assigned just before the task starts, so it is set here.
			sendingDialog.dismiss();
			// Only a non-null result with status 0 counts as success; anything else shows the
			// toast.
			if (result != null && result.getStatus() == 0) {
				// The success dialog is given the receiver as well as the context.
				CustomDialog dialog = new CustomDialog(context, receiver);
				dialog.setDialogType(17,
						"Thank you for your feedback. It has been successfully sent to Contoso Agency.");
				dialog.show();
			} else {
				Toast.makeText(getContext(), "Feedback error", Toast.LENGTH_SHORT).show();
			}
		}

	}
}
