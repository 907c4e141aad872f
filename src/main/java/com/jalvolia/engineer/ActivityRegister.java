/*
 * Runs the sign-up screen. It checks the form, makes a five-digit code and asks the server to text
 * it to the phone, then shows a dialog where the user enters it. When the typed code, or one
 * delivered through an EventBus OnReceiverEvent, matches otp_generated, Register sends the sign-up
 * request. On success it writes the user's details to the "VALUE" SharedPreferences file and opens
 * the main screen. The calls must run in order: checkPassWordAndConfirmPassword, then
 * validate_phone, then the dialog, then Register, because each step sets the static fields the
 * next one reads.
 */
package com.jalvolia.engineer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvolia.engineer.DataClass.OnReceiverEvent;
import com.jalvolia.engineer.service.mAsyncTask;
import com.wang.avi.AVLoadingIndicatorView;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class ActivityRegister extends AppCompatActivity {
	EditText et_username,et_emailid,et_phone,et_pass,et_conf_pass,et_add1,et_add2,et_pin;
	Context context=this;
	TextView tv_account;
	/**
	 * Set in the validate_phone callback only after the send reply parses. Register therefore
	 * sends these values as they were when the code was sent, even if the fields change later,
	 * while the address and pin are read live from their fields.
	 */
	public static String username,email,phone,pass;
	private LinearLayout ll_signup;	
	/**
	 * A new code replaces this one each time sign-up passes validation, so an earlier code stops
	 * matching. Being static, it is shared by every instance of this screen.
	 */
	public static String otp_generated;
	TextView tv_terms;
	public RadioButton rb_terms;

	public Dialog dialog;
	EditText et_otp;
	private LinearLayout ll_submit;
	/**
	 * usno comes from the sign-up reply and is the user_sno that UpdateOtp sends.
	 */
	public String confirmPassword,password,usno,typ;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		et_username = (EditText) findViewById(R.id.et_username);
		et_emailid = (EditText) findViewById(R.id.et_emailid);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_pass = (EditText) findViewById(R.id.et_pass);
		et_conf_pass = (EditText) findViewById(R.id.et_conf_pass);
		tv_account=(TextView) findViewById(R.id.tv_account);
		tv_terms=(TextView) findViewById(R.id.tv_terms);
		rb_terms=(RadioButton) findViewById(R.id.rb_terms);
		et_add1=(EditText) findViewById(R.id.et_add1);
		et_add2=(EditText) findViewById(R.id.et_add2);
		et_pin=(EditText) findViewById(R.id.et_pin);


		// The dialog is built once here and reused for every send. et_otp and ll_submit are looked
		// up in the dialog's content, not the activity layout, because they belong to
		// client_dialog_otp.
		dialog = new Dialog(context);
		dialog.setContentView(R.layout.client_dialog_otp);
		et_otp = (EditText) dialog.findViewById(R.id.et_otp);
		ll_submit=(LinearLayout) dialog.findViewById(R.id.ll_submit);

		ll_signup=(LinearLayout) findViewById(R.id.ll_signup);
		ll_signup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkPassWordAndConfirmPassword();
			}
		});

		ll_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming lets a code typed with trailing spaces still match. Since the code is
				// all digits, ignoring case changes nothing. The dialog is dismissed before
				// Register so it does not stay open while the request runs.
				if(otp_generated.equalsIgnoreCase(et_otp.getText().toString().trim())){
					try {
						dialog.dismiss();
						Register();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(context,"Please Enter the Correct OTP",Toast.LENGTH_LONG).show();
				}
			}
		});
		tv_account.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(context,ActivityUpdateDevice.class));
			}
		});

		tv_terms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i= new Intent(context, WebActivity.class);
				i.putExtra("url", "https://portal.example/admin/docs/terms_and_conditions_app.html");
				context.startActivity(i);
			}
		});
	}

	public void checkPassWordAndConfirmPassword(){
		if(et_username.getText().length()>1){
			if(et_emailid.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")){
				// The double negation means the length must be exactly 10; any characters count,
				// not just digits.
				if(!(et_phone.getText().length() != 10)){
					if(et_conf_pass.getText().toString().length() >0 && et_pass.getText().toString().length() >0){
						if(et_conf_pass.getText().toString().equals(et_pass.getText().toString())){
							if(rb_terms.isChecked()){
								try {
									otp_generated=random();
									validate_phone(otp_generated);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}else{
								Toast.makeText(context, "Please Accept Terms & Condition", Toast.LENGTH_LONG).show();
							}
						}else{
							Toast.makeText(context, "PassWord Doesn't Match", Toast.LENGTH_LONG).show();
						}
					}else{
						Toast.makeText(context, "Please Enter Password", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(context, "Please Give Proper Phone Number", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(context, "Please Give Proper Mail Id", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(context, "Please Give User Name", Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * Marks only the first failing field with setError. It returns false for any failure or if an
	 * exception is caught, since result starts false.
	 */
	public boolean validation() {
		boolean result = false;
		try {
			if ((et_username.getText().length() < 1)) {
				result = false;
				et_username.setError("Enter User Name");
			} else if ((et_emailid.getText().length() < 1)) {
				result = false;
				et_emailid.setError("Enter User Emailid");
			} else if ((et_phone.getText().length() < 1)) {
				result = false;
				et_phone.setError("Enter Phone number");
			} else if(!et_pass.getText().toString().equals(et_conf_pass.getText().toString())) {
				result = false;
				et_conf_pass.setError("password mismatch");
			} else {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Registering here and unregistering in onStop means OnReceiverEvent is delivered to this
	 * screen only while it is visible.
	 */
	@Override
	public void onStart() {
		super.onStart();
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Uses the same match as the submit button, but the event's code is not trimmed. On a mismatch
	 * nothing is shown, and the user can still type the code by hand.
	 */
	@Subscribe
	public void onPhoneNumberReceived(OnReceiverEvent event) {
		String otp =event.getotp();
		Log.e("TAG","otp received");
		if(otp_generated.equalsIgnoreCase(otp)){
			try {
				dialog.dismiss();
				Register();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each of the five positions gets nextInt(10), so leading zeros are kept. For example, draws
	 * of 0,4,7,1,9 give "04719", out of 100000 possible codes. If getInstance throws, the loop
	 * never runs and the method returns whatever the builder holds, an empty string.
	 */
	static public String random() {
		int size=5;
		StringBuilder generatedToken = new StringBuilder();
		try {
			SecureRandom number = SecureRandom.getInstance("SHA1PRNG");
			// Builds the one-time code digit by digit
			for (int i = 0; i < size; i++) {
				generatedToken.append(number.nextInt(10));
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return generatedToken.toString();
	}
	/**
	 * Sends the code, phone number and Appconstant.sha1() key as query parameters, which the Uri
	 * builder encodes. Success is judged only by whether the reply parses as a JSON object; its
	 * fields are never read.
	 */
	private  void  validate_phone( String otp) throws Exception{
		String mUrl= Uri.parse("https://www.portal.example/admin/include/myWebserviceForApps.php").buildUpon()
				.appendQueryParameter("action", "validate_phone")
				.appendQueryParameter("otp", otp)
				.appendQueryParameter("phno",et_phone.getText().toString())
				.appendQueryParameter("key", Appconstant.sha1())
				.build().toString();
		new mAsyncTask(context,mUrl, new mAsyncTask.AsyncResponse(){
			@Override
			public void processFinish(String output) {
				try {
					// Throws if the reply is not JSON
					new JSONObject(output);
					Toast.makeText(context, "Your otp has been sent to your mobile number", Toast.LENGTH_LONG).show();
					// The form values are captured only here, after a good reply, which fills the
					// static fields Register reads.
					email =et_emailid.getText().toString();
					pass=et_pass.getText().toString();
					phone=et_phone.getText().toString();
					username=et_username.getText().toString();
					// The loading indicator lives in the dialog's layout, so it is looked up
					// through the dialog.
					AVLoadingIndicatorView avi = (AVLoadingIndicatorView) dialog.findViewById(R.id.avi);
					dialog.show();
					avi.show();
				} catch (Exception e) {
					Toast.makeText(context, "Experiencing Network problem.Please Try Again", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		},true).execute();
	}

	/**
	 * Sends the values captured at code-send time, plus the stored device token and the current
	 * address and pin text. In the reply, error_code 0 stores the user and may navigate away, 1 or
	 * 2 shows the server's msg, and any other code does nothing. A reply that does not parse, or
	 * lacks a key getInt needs, ends in the network-problem toast.
	 */
	private  void  Register() throws  Exception{
		String mUrl= Uri.parse("https://www.portal.example/admin/include/myWebserviceForApps.php").buildUpon()
				.appendQueryParameter("action","do_signup")
				.appendQueryParameter("token",getDeviceID())
				.appendQueryParameter("uname",username)
				.appendQueryParameter("u_pass",pass)
				.appendQueryParameter("mail", email)
				.appendQueryParameter("add1",""+et_add1.getText().toString())
				.appendQueryParameter("add2",""+et_add2.getText().toString())
				.appendQueryParameter("pin",""+et_pin.getText().toString())
				.appendQueryParameter("ph",phone)
				.appendQueryParameter("uType","8")
				.appendQueryParameter("key", Appconstant.sha1())
				.build().toString();
		new mAsyncTask(context,mUrl, new mAsyncTask.AsyncResponse(){
			@Override
			public void processFinish(String output) {
				try {
					JSONObject temp=new JSONObject(output);
					if(temp.getInt("error_code") == 0){
						Toast.makeText(context, temp.getString("msg"),Toast.LENGTH_SHORT).show();
						usno=temp.getString("user_sno");
						// Each store call writes into the same "VALUE" file, so a later key never
						// overwrites an earlier one.
						StoreLogIn(usno, username);
						StoreUserActive("0");
						Username(username);
						StoreUserEmail(email);
						StoreUserAdd1(et_add1.getText().toString());
						StoreUserAdd2(et_add2.getText().toString());
						StoreUserPin(et_pin.getText().toString());
						// typ keeps the text form, while the checks below use getInt, which also
						// accepts a numeric string such as "8".
						typ=temp.getString("type");
						if(temp.getInt("type") == 7){
							System.out.println("Register........"+((temp.getInt("type") == 2)));
						}else if(temp.getInt("type") == 8){
							Toast.makeText(context, "Please update your profile, service skill and preferred service area at www.portal.example/admin (link). Use your mobile number as user Id and password as given by you during registration.Please remember the password for future use in portal.example/admin website to update your profile, skill, service area preference", Toast.LENGTH_SHORT).show();
							// finish() removes this screen so Back does not return to
							// registration.
							startActivity(new Intent(ActivityRegister.this,WorkengineerMainActivity.class));
							finish();
						}
					} else if(temp.getInt("error_code") == 1){
						Toast.makeText(context, temp.getString("msg"),Toast.LENGTH_SHORT).show();
					} else if(temp.getInt("error_code") == 2){
						Toast.makeText(context, temp.getString("msg"),Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(context, "Experiencing Network problem.Please Try Again", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		}).execute();
	}

	/**
	 * Asks the server to send a new code for usno, so usno must already be set by a successful
	 * Register. Like validate_phone, it only checks that the reply parses as JSON.
	 */
	private void UpdateOtp() throws Exception{
		String mUrl= Uri.parse("https://www.portal.example/admin/include/myWebserviceForApps.php").buildUpon()
				.appendQueryParameter("action","update_otp")
				.appendQueryParameter("user_sno",usno)
				.appendQueryParameter("type","8")
				.appendQueryParameter("mail", ""+et_emailid.getText().toString())
				.appendQueryParameter("ph",""+et_phone.getText().toString())
				.appendQueryParameter("key", Appconstant.sha1())
				.build().toString();
		new mAsyncTask(context,mUrl, new mAsyncTask.AsyncResponse(){
			@Override
			public void processFinish(String output) {
				try {
					// Throws if the reply is not JSON
					new JSONObject(output);
					Toast.makeText(context, "Your otp has been sent to your mobile number", Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					Toast.makeText(context, "Experiencing Network problem.Please Try Again", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		},false).execute();
	}

	/**
	 * All the getters read the "VALUE" file and return "" when the key is missing.
	 */
	public String Gettype() {
		SharedPreferences sharp = getSharedPreferences("VALUE", MODE_PRIVATE);
		System.out.println("GETTYPE................................" + sharp.getString("Type", ""));
		return sharp.getString("Type", "");
	}
	/**
	 * This value is sent as the token parameter in Register.
	 */
	public String getDeviceID(){
		return getSharedPreferences("VALUE",MODE_PRIVATE).getString("device","");
	}
	public String  getAction() {
		return getSharedPreferences("VALUE",MODE_PRIVATE).getString("Action","");
	}
	/**
	 * Writes the current text of the password and phone fields under "PWD" and "ph", and commit()
	 * writes them to disk before it returns.
	 */
	public void StoreLogIn(String id, String uName) {
		SharedPreferences.Editor edt=getSharedPreferences("VALUE",MODE_PRIVATE).edit();
		edt.putString("PWD", et_pass.getText().toString());
		edt.putString("ph",et_phone.getText().toString());
		edt.commit();
	}
	/**
	 * Stores usno under "User_sno" in the "VALUE" file.
	 */
	public void StoreSno(String usno) {
		SharedPreferences.Editor edt=getSharedPreferences("VALUE",MODE_PRIVATE).edit();
		edt.putString("User_sno", usno);
		edt.commit();
	}

	/**
	 * Each of these helpers stores one string under a fixed key in "VALUE". apply() writes in the
	 * background, while commit() blocks until the write is done.
	 */
	public void Username(String name) {
		SharedPreferences.Editor edt=getSharedPreferences("VALUE",MODE_PRIVATE).edit();
		edt.putString("name",name).apply();
		edt.apply();
		edt.commit();
	}

	public void StoreUserEmail(String email) {
		SharedPreferences.Editor edt=context.getSharedPreferences("VALUE",MODE_PRIVATE).edit();
		edt.putString("user_mail",email).apply();
		edt.apply();
	}

	public void StoreUserAdd1(String Add1){
		SharedPreferences.Editor edt=getSharedPreferences("VALUE",MODE_PRIVATE).edit();
		edt.putString("Add1",Add1).apply();
		edt.apply();
		edt.commit();
	}

	public void  StoreUserPin(String pin){
		SharedPreferences.Editor edt=getSharedPreferences("VALUE",MODE_PRIVATE).edit();
		edt.putString("user_pin",pin).apply();
		edt.apply();
		edt.commit();
	}

	public void StoreUserAdd2(String Add2){
		SharedPreferences.Editor edt=getSharedPreferences("VALUE",MODE_PRIVATE).edit();
		edt.putString("Add2",Add2).apply();
		edt.apply();
		edt.commit();
	}

	/**
	 * Register stores "0" here when sign-up succeeds.
	 */
	public void StoreUserActive(String useractive){
		SharedPreferences.Editor edt=getSharedPreferences("VALUE",MODE_PRIVATE).edit();
		edt.putString("useractive",useractive).apply();
		edt.apply();
		edt.commit();
	}
}
