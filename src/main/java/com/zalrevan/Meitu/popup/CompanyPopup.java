/*
 * Full-screen popup with one NumberPicker that lists either company names or department names,
 * depending on whether setCompany or setDepartment was called last. Each of those methods fills
 * the picker with indices 0 to size-1 and rebinds the commit button. A commit tap reports request
 * code 87 with the picked company index, or 88 with the department index and name, to the
 * CompanyChangeListener and then closes the popup. The listener is used inside that click, so it
 * has to be set before the user commits.
 */
package com.zalrevan.Meitu.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.zalrevan.Meitu.R;
import com.zalrevan.Meitu.util.Tool;
import com.zalrevan.meitupublic.entity.Company;
import com.zalrevan.meitupublic.entity.Department;
import com.zalrevan.meitupublic.view.NumberPicker;

import java.util.List;

/**
 * 公司信息修改dialog
 * 
 */
@SuppressWarnings("deprecation")
public class CompanyPopup extends PopupWindow {

	/**
	 * Set through setCompanyChangeListener and called from the commit button bound by setCompany
	 * or setDepartment.
	 */
	private CompanyChangeListener listener;
	private NumberPicker picker;
	private Button commit_company;

	public void setCompanyChangeListener(CompanyChangeListener listener) {
		this.listener = listener;
	}

	public CompanyPopup(Context context) {
		View view = View.inflate(context, R.layout.popup_company_choose, null);
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white40)));
		view.findViewById(R.id.company_empty).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CompanyPopup.this.dismiss();
			}
		});
		picker = (NumberPicker) view.findViewById(R.id.company);
		picker.setMaxHeight(Tool.dp2px(context, 165));
		commit_company = (Button) view.findViewById(R.id.commit_company);
	}

	public void setCompany(final List<Company> list) {
		// Picker values are positions in the list, not ids; index i is shown as the name of
		// list.get(i).
		final String[] company = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			company[i] = list.get(i).getCompany_name();
		}
		picker.setDisplayedValues(company);
		picker.setMinValue(0);
		picker.setMaxValue(company.length - 1);
		// Replaces any click listener bound by setDepartment, so only the latest setter decides
		// what commit reports.
		commit_company.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A company choice is reported with an empty name; only the index identifies it.
				listener.companyChange(87, picker.getValue(), "");
				CompanyPopup.this.dismiss();
			}
		});
	}

	public void setDepartment(final List<Department> list) {
		final String[] department = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			department[i] = list.get(i).getDepartment_name();
		}
		picker.setDisplayedValues(department);
		picker.setMinValue(0);
		picker.setMaxValue(department.length - 1);
		commit_company.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The captured list is indexed by the picked value when the click happens, to look
				// up the department name.
				listener.companyChange(88, picker.getValue(), list.get(picker.getValue()).getDepartment_name());
				CompanyPopup.this.dismiss();
			}
		});
	}

	public interface CompanyChangeListener {
		public void companyChange(int requstCode, int id, String name);
	}

}
