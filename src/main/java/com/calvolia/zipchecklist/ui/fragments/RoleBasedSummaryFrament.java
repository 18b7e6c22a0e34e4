/*
 * Lists one progress tile per role task entry from the parcelled BNETaskByRole and, on a tap,
 * narrows the shared ZCLFilter selection before returning to the previous screen. getArgs reads
 * the list and the redirect page that loadView and the row click handler later rely on. createRow
 * binds each entry to its tile and wires the tap only when the entry has tasks. A tap updates the
 * filter, pops this fragment, then hands an intent carrying the redirect page to the target
 * fragment.
 */
package com.calvolia.zipchecklist.ui.fragments;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.android.foundation.ui.component.FNTaskProgress;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNUIUtil;
import com.calvolia.foundation.ui.base.HWFragment;
import com.calvolia.zipchecklist.R;
import com.calvolia.zipchecklist.bean.BNETaskByRole;
import com.calvolia.zipchecklist.bean.BNETaskRoleSatus;
import com.calvolia.zipchecklist.entity.EOCustRole;
import com.calvolia.zipchecklist.entity.ZCEmpMain;
import com.calvolia.zipchecklist.helper.ZCLFilter;

import java.util.ArrayList;

public class RoleBasedSummaryFrament extends HWFragment {

	BNETaskByRole bneTaskByRole;
	String headerText;
	int redirectPage;

	@Override
	protected void getArgs() {
		bneTaskByRole = (BNETaskByRole) getParcelable("roleBasedList");
		headerText = getArguments().getString("headerTxt");
		redirectPage =  getArguments().getInt("redirectPage");
	}

	@Override
	protected int fragmentLayout() {
		return R.layout.fnlistview_layout;
	}
	

	@Override
	protected void loadView() {
		// Rows come from getRoleTaskArray, and createRow binds each one.
		loadAltaListView(R.layout.role_based_task_row, bneTaskByRole.getRoleTaskArray() , false , false);
		setListViewDivider(0, 0);
	}

	@Override
	protected void dataToView() {

	}

	@Override
	protected void setAccessibility() {

	}

	@Override
	protected void setClickListeners() {

	}

	@Override
	public boolean onBackPressed() {
		return reloadBackScreen();
	}

	@Override
	public void execute(View v) {

	}

	@Override
	public void createRow(View convertView, Object listObject, int position) {
		final BNETaskRoleSatus bneTaskRole = (BNETaskRoleSatus) listObject;
		

		FNTaskProgress progressTile = (FNTaskProgress) convertView
				.findViewById(R.id.progressTile);
		// A task count of zero or less picks the no-task hint, and the row is disabled with no
		// click listener.
		progressTile.setclickHintTxt(getString(bneTaskRole.numTask <= 0 ? R.string.noTaskAssigned : R.string.tapToViewDetails));
		progressTile.setValues(bneTaskRole.displayString, FNObjectUtil.toPercentage(bneTaskRole.numCompletedTask, bneTaskRole.numTask));
		if(bneTaskRole.numTask<=0)
		{
			progressTile.setEnable(false);
			// This drops any listener left on the view from an earlier binding.
			convertView.setOnClickListener(null);
		}
		else
		{
			progressTile.setEnable(true);

			convertView.setOnClickListener(new FNOnClickListener() {
				@Override
				public void execute(View v) {
					if(bneTaskRole.numTask == 0){
						FNUIUtil.showToast(getString(R.string.noTaskAssigned));
						return;
					}else{
						Intent in = new Intent();
						
						// Precedence is the employee array, then a nonzero empPK, then a non-null
						// rolePK. For example, an empty array, empPK 0 and rolePK set narrows the
						// filter to that one role. If none match, the filter is left unchanged.
						if(!isEmpty(bneTaskRole.empPKArray))
							ZCLFilter.zcInstance().getFilterSelection().updateEmployee(bneTaskRole.empPKArray);
						else if(bneTaskRole.empPK != 0){
							// updateEmployes takes a list, so the single key is wrapped in a
							// one-element list.
							ArrayList<ZCEmpMain> employeePKArray = new ArrayList<ZCEmpMain>();
							ZCEmpMain empMain = new ZCEmpMain();
							empMain.primaryKey = bneTaskRole.empPK;
							employeePKArray.add(empMain);
							ZCLFilter.zcInstance().getFilterSelection().updateEmployes(employeePKArray);
						}
						else if(bneTaskRole.rolePK != null){
							ArrayList<EOCustRole> roleArray = new ArrayList<EOCustRole>();
							EOCustRole objRole = new EOCustRole();
							objRole.primaryKey = bneTaskRole.rolePK;
							roleArray.add(objRole);
							ZCLFilter.zcInstance().getFilterSelection().updateRoles(roleArray);
						}
						
						// The target fragment reads the page to show from the "pageIndex" extra.
						in.putExtra("pageIndex",redirectPage);
						popBackStack();
						// Deliver the result to the target fragment once the back stack pop has settled
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								getTargetFragment().onActivityResult(BACK_SCREEN_RESULT, 102, in);
							}
						}, 200);
					}
				}
			});
		}

	}

}
