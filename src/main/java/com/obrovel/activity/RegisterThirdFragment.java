/*
 * Declares an empty fragment with no layout, fields or behaviour.
 */
package com.obrovel.activity;

import android.support.v4.app.Fragment;

public class RegisterThirdFragment extends Fragment {

}
