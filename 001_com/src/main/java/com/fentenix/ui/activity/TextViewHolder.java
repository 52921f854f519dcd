/*
 * Groups four TextView references with package-level access.
 */
package com.fentenix.ui.activity;

import android.widget.TextView;

class TextViewHolder {
	TextView firstText;
	TextView secondText;
	TextView thirdText;
	TextView fourthText;
}
