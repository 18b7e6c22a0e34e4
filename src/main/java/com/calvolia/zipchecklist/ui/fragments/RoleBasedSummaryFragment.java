/*
 * Lists per-role task progress tiles. Tapping a tile narrows the shared filter to that row's
 * employees, employee or role, then returns to the previous screen with a page index. getArgs must
 * run before loadView, because loadView binds the list from the parcel that getArgs reads.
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

public class RoleBasedSummaryFragment extends HWFragment {
	BNETaskByRole bneTaskByRole;
	String headerText;
	/**
	 * Sent back to the previous screen as pageIndex in the result intent.
	 */
	int redirectPage;

	@Override
	protected void getArgs() {
		bneTaskByRole = (BNETaskByRole) getParcelable("roleBasedList");
		headerText = getArgsString("headerTxt");
		redirectPage=getArgsInt("redirectPage");
	}

	@Override
	protected int fragmentLayout() {
		return R.layout.fnlistview_layout;
	}

	@Override
	protected void loadView() {
		loadAltaListView(R.layout.role_based_task_row, bneTaskByRole.getRoleTaskArray(), false, false);
		setListViewDivider(0, 0);
	}

	@Override
	protected void dataToView() {
	}

	@Override
	protected void setClickListeners() {
	}

	@Override
	public void execute(View view) {
	}

	@Override
	protected void setAccessibility() {
	}
	/**
	 * Whether back navigation is consumed is left to reloadBackScreen.
	 */
	@Override
	public boolean onBackPressed(){
		return reloadBackScreen();
	}

	/**
	 * Rows with no tasks show the no-task hint, are disabled and lose any click listener left over
	 * from a recycled view. Other rows show the tap hint and the share of completed tasks from
	 * FNObjectUtil.toPercentage.
	 */
	public void createRow(View view, Object listObject, final int position) {
		final BNETaskRoleSatus bneTaskRole=(BNETaskRoleSatus) listObject;
		FNTaskProgress tile=(FNTaskProgress)view.findViewById(R.id.progressTile);
		tile.setclickHintTxt(getString(bneTaskRole.numTask<=0?R.string.noTaskAssigned:R.string.tapToViewDetails));
		tile.setValues(bneTaskRole.displayString,FNObjectUtil.toPercentage(bneTaskRole.numCompletedTask,bneTaskRole.numTask)); 
		if(bneTaskRole.numTask<=0){
			tile.setEnable(false);
			view.setOnClickListener(null);
			return;
		}
		tile.setEnable(true);
		view.setOnClickListener(new FNOnClickListener(){

			@Override
			public void execute(View v) {
				if(bneTaskRole.numTask==0){
					FNUIUtil.showToast(R.string.noTaskAssigned);
					return;
				}
				// The filter is chosen by priority: the employee array if it is non-empty, else a
				// single employee key if it is non-zero, else a role key if it is non-null. When
				// none of these applies, the filter is left unchanged.
				if(!isEmpty(bneTaskRole.empPKArray)){
					ZCLFilter.zcInstance().getFilterSelection().updateEmployee(bneTaskRole.empPKArray);
				}else if(bneTaskRole.empPK!=0){
					ArrayList<ZCEmpMain> array=new ArrayList<ZCEmpMain>();
					ZCEmpMain empMain=new ZCEmpMain();
					empMain.primaryKey=bneTaskRole.empPK;
					array.add(empMain);
					ZCLFilter.zcInstance().getFilterSelection().updateEmployes(array);
				}else if(bneTaskRole.rolePK!=null){
					ArrayList<EOCustRole> array=new ArrayList<EOCustRole>();
					EOCustRole custRole=new EOCustRole();
					custRole.primaryKey=bneTaskRole.rolePK;
					array.add(custRole);
					ZCLFilter.zcInstance().getFilterSelection().updateRoles(array);
				}
				// Pops this fragment, then 200 ms later on the click thread's looper hands the
				// intent to the target fragment's onActivityResult.
				final Intent intent=new Intent();
				intent.putExtra("pageIndex", redirectPage);
				popBackStack();
				new Handler().postDelayed(new Runnable(){

					@Override
					public void run() {
						getTargetFragment().onActivityResult(BACK_SCREEN_RESULT, 102, intent);	
					}

				}, 200);
			}});
	}
}
