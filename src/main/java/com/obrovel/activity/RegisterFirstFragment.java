/*
 * Holds step one of the sign-up form: three text fields for an id, a password and a password
 * confirmation. The owning activity calls check() before moving on, and only a successful check
 * copies the id and password into the fields that getUserId and getPwd return. The views are
 * looked up in onViewCreated, after onCreateView has inflated the layout, so check() works only
 * once the view exists.
 */
package com.obrovel.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.example.hfdemo.R;

public class RegisterFirstFragment extends Fragment{
	
	private EditText firstEdit,scecondEdit,thirdEdit;
	private String userId,pwd,confirmPwd;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		firstEdit = (EditText)view.findViewById(R.id.first_edit);
		scecondEdit = (EditText)view.findViewById(R.id.second_edit);
		thirdEdit =(EditText)view.findViewById(R.id.third_edit);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.register_first, container,false);
	}

	/**
	 * The fields are tested in order. Only the first problem found gets focus and an error
	 * message, and then false is returned. For example, a password "abc" with confirmation "abd"
	 * passes the empty checks, fails the equality test and marks the confirmation field.
	 */
	public boolean check(){
		if(TextUtils.isEmpty(firstEdit.getText().toString())){
			firstEdit.requestFocus();
			firstEdit.setError("亲,你这项没填哦!");
		}else if(TextUtils.isEmpty(scecondEdit.getText().toString())){
			scecondEdit.requestFocus();
			scecondEdit.setError("亲,你这项没填哦!");
		}else if(TextUtils.isEmpty(thirdEdit.getText().toString())){
			thirdEdit.requestFocus();
			thirdEdit.setError("亲,你这项没填哦!");
		}else if(!(thirdEdit.getText().toString()).equals(scecondEdit.getText().toString())){
			thirdEdit.requestFocus();
			thirdEdit.setError("亲,你这两项密码不一样！!");
		}else{
			// These are stored only on success, so the getters return null until check() has
			// returned true at least once.
			userId = firstEdit.getText().toString();
			pwd = scecondEdit.getText().toString();
			return true;
		}
		return false;
	}

	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @param userId the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * @return the pwd
	 */
	public String getPwd() {
		return pwd;
	}

	/**
	 * @param pwd the pwd to set
	 */
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	/**
	 * @return the confirmPwd
	 */
	public String getConfirmPwd() {
		// check() never assigns confirmPwd, so this returns only what setConfirmPwd stored, or
		// null.
		return confirmPwd;
	}

	/**
	 * @param confirmPwd the confirmPwd to set
	 */
	public void setConfirmPwd(String confirmPwd) {
		this.confirmPwd = confirmPwd;
	}

}
