/*
 * Shows a login form whose layout is inflated only when setOperationData is called, not in the
 * constructors. Pressing the login button sends a USER_LOGIN request with the typed account and
 * password to the exam data.
 */
package dli.ui.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import dli.actor.user.UserLoginLogoutRequest;
import dli.mepub.controller.R;
import dli.model.operationdata.IOperationData;
import dli.model.operationdata.exam.ExamOperationData;

public class LoginView extends RelativeLayout {

	private Context _context;
	private LayoutInflater _inflater;
	private ExamOperationData _data;
	private EditText _txtAccount;
	private EditText _txtPassword;
	private ImageButton _btnLogin;
	private View _loginView;
	
	public LoginView(Context context) {
		super(context);
		_context = context;
		init();
	}
	
	public LoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
		init();
	}
	
	/**
	 * Only the inflater is set up here; the form's views are created in initView.
	 */
	private void init() {
		_inflater = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The form exists only after this call, and each call inflates the layout into this view
	 * again.
	 */
	public void setOperationData(IOperationData operationData) {
		_data = (ExamOperationData) operationData;
		initView();
	}
	
	private void initView() {
		_loginView = _inflater.inflate(R.layout.login, this);
		_txtAccount = (EditText)_loginView.findViewById(R.id.txtAccount);
		_txtPassword = (EditText)_loginView.findViewById(R.id.txtPass);
		_btnLogin = (ImageButton)_loginView.findViewById(R.id.btnLogin);
		_btnLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads both fields at click time, so the request carries the text present when
				// the button is pressed.
				_data.executeAction(new UserLoginLogoutRequest(UserLoginLogoutRequest.USER_LOGIN, String.valueOf(_txtAccount.getText()), String.valueOf(_txtPassword.getText())));
			}
		});
	}
}
