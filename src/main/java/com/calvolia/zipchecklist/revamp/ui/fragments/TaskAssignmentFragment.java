/*
 * Shows checklists fetched from the server, lets the user tick whole checklists or single tasks,
 * and sends the ticked items to be assigned to a chosen role or employee, or to be unassigned.
 * getRequest loads the page data, onServerCommunicationComplete stores it and clears both
 * selection lists, and createRow binds each checklist row. Tasks are fetched on the first row
 * click, cached on the checklist object and drawn by buildChildRow. Ticks update
 * selectedChkSetupArray and expndTaskSetupArray, which execute checks before opening the recipient
 * picker or unassigning; a picked recipient returns through onActivityResult.
 */
package com.calvolia.zipchecklist.revamp.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.ui.component.FNAlertDialog;
import com.android.foundation.ui.component.FNButton;
import com.android.foundation.ui.component.FNCheckBox;
import com.android.foundation.ui.component.FNFontViewField;
import com.android.foundation.ui.component.FNTag;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.ui.model.FNUIEntity;
import com.android.foundation.ui.model.FNUIEntityHeader;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUIUtil;
import com.google.gson.reflect.TypeToken;
import com.calvolia.foundation.ui.base.HWFragment;
import com.calvolia.foundation.ui.fragment.HWPickerFragment;
import com.calvolia.zipchecklist.activities.R;
import com.calvolia.zipchecklist.revamp.bean.BNESiteTaskSetup;
import com.calvolia.zipchecklist.revamp.bean.BNETaskData;
import com.calvolia.zipchecklist.revamp.entity.EOCustRole;
import com.calvolia.zipchecklist.revamp.entity.EOSiteCategory;
import com.calvolia.zipchecklist.revamp.entity.ZCEmpMain;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * {@link HWFragment} to display task assignment.
 */
public class TaskAssignmentFragment extends HWFragment{

	private FNButton 				unAssignBttn;
	private FNButton 				assignBttn;
	private LinearLayout 			footerLayout;
	/**
	 * Page data from the last load; null until the first response arrives, and dataToView,
	 * setAccessibility and selectionList all read it.
	 */
	private BNETaskData 			bneTaskData;
	/**
	 * Tasks ticked one by one while their checklist is not wholly ticked; selectedTaskArray sends
	 * only entries still flagged isChecked, so an entry may sit here unticked.
	 */
	private final ArrayList<BNESiteTaskSetup> 			expndTaskSetupArray 	= new ArrayList<>();
	/**
	 * Checklists ticked as a whole, through the row checkbox or when every task under them is
	 * ticked; selectedChkSetupArray() sends only those whose isChecked is still true.
	 */
	private final ArrayList<EOSiteCategory> 	selectedChkSetupArray 	= new ArrayList<>();
	/**
	 * Scratch reference shared by rowTaskAction and buildChildRow; each reassigns it before use,
	 * so it carries no state between calls.
	 */
	private ArrayList<BNESiteTaskSetup> 	bneSiteTaskSetupArray;

	@Override protected boolean showWebConfigPending(){return hwApplication().webBasedConfig();}

	@Override protected int fragmentLayout() { return R.layout.fnlistview_layout; }

	@Override protected void loadView() {

		unAssignBttn	= (FNButton) findViewById(R.id.cancelButton);
		assignBttn		= (FNButton) findViewById(R.id.submitButton);
		footerLayout 	= (LinearLayout) findViewById(R.id.footerLayout);
		resetListViewSearch();
		// Starts with an empty list so the list view exists before the response fills it through
		// dataToView.
		loadAltaListView(R.layout.row_chk_task_assignment, new ArrayList<>(), true, true);
		// A transparent divider of height 0 hides separators between checklist rows.
		setListViewDivider(android.R.color.transparent,0);
	}

	@Override public FNHttpRequest getRequest() {

		// Loads the checklists together with the role and employee lists that selectionList later
		// offers as recipients, all parsed into one BNETaskData.
		FNHttpRequest 					fnHTTPRequest 			= 	FNHttpUtil.initPostRequest("HWZipChecklistBean_getAssignmentChklists",new FNView("PAGE_LOAD", "PAGE_LOAD"),application().actionURLs("HWZipChecklistBean_getAssignmentChklists"));
		fnHTTPRequest.setResultEntityType(BNETaskData.class);
		return fnHTTPRequest;
	}

	@Override public void onServerCommunicationComplete( final FNHttpResponse fnHTTPResponse) {

		bneTaskData				=		(BNETaskData) fnHTTPResponse.resultObject();
		// Both selection lists are cleared on every load, including the reload after an assign or
		// unassign, so items tied to the old data are not sent again.
		expndTaskSetupArray.clear();
		selectedChkSetupArray.clear();
		dataToView();
		setAccessibility();
	}

	@Override protected void setClickListeners() {

		unAssignBttn.setOnClickListener(this);
		assignBttn.setOnClickListener(this);
	}

	@Override protected void setAccessibility() {

		// The footer holding the assign and unassign buttons stays hidden until data has loaded.
		footerLayout.setVisibility(bneTaskData == null ? View.GONE : View.VISIBLE);
	}

	/**
	 * Search is offered only when data has loaded and its checklist list is non-empty.
	 */
	@Override public boolean isSearchEnable() {return isNonEmpty(bneTaskData) && !isEmpty(bneTaskData.taskAssignmentCheckList());}

	@Override protected void dataToView() {

		if(bneTaskData == null)																	return;
		assignBttn.setText(com.calvolia.zipchecklist.R.string.assign);
		unAssignBttn.setText(R.string.un_assign);
		// Replaces the empty adapter from loadView with the loaded checklists; createRow binds
		// each one.
		setListViewAdapter(R.layout.row_chk_task_assignment,bneTaskData.taskAssignmentCheckList());
		resetListViewSearch();
	}

	@Override public void createRow( final View convertView,final Object object, final int position){

		final EOSiteCategory eoSiteCategory =	(EOSiteCategory) object;
		final FNCheckBox fnCheckBoxEsite	=	(FNCheckBox) convertView.findViewById(R.id.taskCheckBox);
		final FNTextView taskTextView		=	(FNTextView) convertView.findViewById(R.id.taskName);
		final FNTag tag						=	(FNTag) convertView.findViewById(R.id.fnTag);
		final LinearLayout linearLayout    	= 	(LinearLayout) convertView.findViewById(R.id.checklistLayout);
		final FNFontViewField arrow			=	(FNFontViewField) convertView.findViewById(R.id.expand);
		final LinearLayout listClick		=	(LinearLayout) convertView.findViewById(R.id.clickEventRow);

		taskTextView.setText(eoSiteCategory.description);
		tag.setVisibility(View.VISIBLE);
		// The tag shows the checklist's frequency type and takes its color from getColorCode for
		// that same value.
		tag.setMessage(eoSiteCategory.freqTypeIID);
		tag.changeColor(FNUIUtil.getColor(eoSiteCategory.getColorCode(eoSiteCategory.freqTypeIID)));
		// Arrow and child visibility are restored from isExpanded, since the expanded state lives
		// on the checklist object rather than on the row view.
		arrow.setText(FNStringUtil.getStringForID(eoSiteCategory.isExpanded ? com.calvolia.zipchecklist.R.string.icon_arrow_up : com.calvolia.zipchecklist.R.string.icon_arrow_down));
		linearLayout.setVisibility(!eoSiteCategory.isExpanded ? View.GONE : View.VISIBLE);


		//**************Click Event for entire list*******************//
		listClick.setOnClickListener((FNOnClickListener) fnUIView -> {

			loadChildLayout(eoSiteCategory, linearLayout, arrow, fnCheckBoxEsite);

		});

		//***************************checklist status***********************//
		fnCheckBoxEsite.setChecked(eoSiteCategory.isChecked);
		// Children are only rebuilt if they were already fetched, or the row is expanded (an empty
		// fetch shows noData), so a redrawn or reused row shows this checklist's own tasks.
		// Otherwise they load on the first row click. Passing false keeps the current expanded
		// state.
		if(isNonEmpty(eoSiteCategory.bneSiteTaskSetupArray) || eoSiteCategory.isExpanded)
			buildChildRow(eoSiteCategory, linearLayout, arrow, fnCheckBoxEsite, false);

		// The row checkbox passes arrowClick false, so changing a tick never opens or closes the
		// row.
		fnCheckBoxEsite.setOnClickListener((FNOnClickListener) view -> rowTaskAction(eoSiteCategory, linearLayout, arrow, fnCheckBoxEsite, false));

	}

	/**
	 * Applies a row checkbox tick to the checklist and its cached tasks. When ticked, the
	 * checklist joins selectedChkSetupArray and its tasks leave expndTaskSetupArray, since the
	 * whole checklist will be sent instead; when unticked, it leaves selectedChkSetupArray. With
	 * no tasks fetched yet it stops there, and tasks fetched later inherit the tick inside
	 * buildChildRow.
	 */
	public void rowTaskAction( final EOSiteCategory eoSiteCategory,final LinearLayout linearLayout,final FNFontViewField arrow,final FNCheckBox fnCheckBoxEsite,final boolean arrowClick){

		bneSiteTaskSetupArray					=	new ArrayList<>();

		eoSiteCategory.isChecked 			=	fnCheckBoxEsite.isChecked();
		if(fnCheckBoxEsite.isChecked() && !selectedChkSetupArray.contains(eoSiteCategory)){

			selectedChkSetupArray.add(eoSiteCategory);
			if(isNonEmpty(eoSiteCategory.bneSiteTaskSetupArray))
				for(final BNESiteTaskSetup bneSiteTaskSetup:eoSiteCategory.bneSiteTaskSetupArray)
					expndTaskSetupArray.remove(bneSiteTaskSetup);

		}else{

			selectedChkSetupArray.remove(eoSiteCategory);
		}

		if(isEmpty(eoSiteCategory.bneSiteTaskSetupArray))
			return;

		// Every cached task takes the row checkbox state; each is then added to
		// expndTaskSetupArray only if the row is unticked and it is not already listed, otherwise
		// it is removed.
		for(final BNESiteTaskSetup bneSiteTaskSetup: eoSiteCategory.bneSiteTaskSetupArray){
			bneSiteTaskSetup.isChecked 		=	fnCheckBoxEsite.isChecked();

			bneSiteTaskSetupArray.add(bneSiteTaskSetup);

			if(!fnCheckBoxEsite.isChecked() && !expndTaskSetupArray.contains(bneSiteTaskSetup)){
				expndTaskSetupArray.add(bneSiteTaskSetup);
			}else{
				expndTaskSetupArray.remove(bneSiteTaskSetup);
			}

		}

		// The checklist keeps a new list holding the same task objects in the same order, then its
		// child rows are redrawn to show the new ticks.
		eoSiteCategory.bneSiteTaskSetupArray = bneSiteTaskSetupArray;
		buildChildRow(eoSiteCategory, linearLayout, arrow, fnCheckBoxEsite, arrowClick);
	}
	/**
	 * Cached tasks are redrawn at once; otherwise they are fetched first. An empty fetch result
	 * leaves the cache empty, so the next click fetches again.
	 */
	private void loadChildLayout(final EOSiteCategory eoSiteCategory,final LinearLayout linearLayout,final FNFontViewField arrow,final FNCheckBox fnCheckBoxEsite) {

		if(isNonEmpty(eoSiteCategory.bneSiteTaskSetupArray)){
			buildChildRow(eoSiteCategory, linearLayout, arrow, fnCheckBoxEsite, true);
		}else{

			final FNHttpRequest 					fnHTTPRequest 			= 	FNHttpUtil.initPostRequest("HWZipChecklistBean_getTasksForAssignment",new FNView("PAGE_LOAD", "PAGE_LOAD"),application().actionURLs("HWZipChecklistBean_getTasksForAssignment"));
			// The task query is keyed by the selected header's ssPK plus the checklist's header
			// key and customer setup key.
			fnHTTPRequest.addToQueryParamHash("headerID",selectedObject().ssPK);
			fnHTTPRequest.addToObjectHash("eoChecklistHdrPK",eoSiteCategory.primaryKey);
			fnHTTPRequest.addToObjectHash("eoCustChkSetupPK",eoSiteCategory.eoCustChkSetupPK);
			fnHTTPRequest.setResultKey("data"+"~"+"bneSiteTaskSetupArray");
			// A TypeToken is needed because a generic list type cannot be given as a plain class.
			final Type bneTaskChklistSetupType =  new TypeToken<ArrayList<BNESiteTaskSetup>>() {}.getType();
			fnHTTPRequest.setResultEntityType(bneTaskChklistSetupType);
			startHttpWorker(( iFNHTTPReq, fnHTTPResponse) -> {

				// Cached on the checklist so later clicks and redraws in createRow skip the
				// request; arrowClick true then expands the row.
				eoSiteCategory.bneSiteTaskSetupArray =(ArrayList<BNESiteTaskSetup>) fnHTTPResponse.resultObject();
				buildChildRow(eoSiteCategory, linearLayout, arrow, fnCheckBoxEsite, true);
			}, fnHTTPRequest);
		}

	}

	/**
	 * Rebuilds the task rows under a checklist from its cached tasks, showing a noData text when
	 * there are none. When arrowClick is true it also flips the row between shown and hidden and
	 * stores the new state in isExpanded.
	 */
	private void buildChildRow(final EOSiteCategory eoSiteCategory,final LinearLayout linearLayout,final FNFontViewField arrow,final FNCheckBox fnCheckBoxEsite,final boolean arrowClick){

		// Cleared first so rows from an earlier build are not duplicated.
		linearLayout.removeAllViews();

		bneSiteTaskSetupArray	=	 eoSiteCategory.bneSiteTaskSetupArray;
		if(isEmpty(bneSiteTaskSetupArray)){
			final FNTextView fnTextView =	new FNTextView(getContext());
			fnTextView.setText(FNStringUtil.getStringForID(com.calvolia.zipchecklist.R.string.noData));
			linearLayout.addView(fnTextView);

		}else{
			LayoutInflater inflater = LayoutInflater.from(this.getContext());
			for(final BNESiteTaskSetup bneSiteTaskSetup:bneSiteTaskSetupArray){
				
				// Inflated with attachToRoot false and added explicitly once its listener is set.
				final LinearLayout selectedList	= 	(LinearLayout) inflater.inflate(R.layout.row_chk_task_assignment_detail, linearLayout, false);

				final FNCheckBox fnCheckBox		= 	(FNCheckBox) selectedList.findViewById(R.id.checklistCheckBox);
				final FNTextView fnTextView	 	= 	(FNTextView) selectedList.findViewById(R.id.checkListName);
				final FNTextView fnTextViewAssignTo	= 	(FNTextView) selectedList.findViewById(R.id.assignTo);
				final FNTextView fnTextViewAssignLbl= 	(FNTextView) selectedList.findViewById(R.id.assignToLbl);

				fnTextView.setText(bneSiteTaskSetup.description);

				fnTextViewAssignLbl.setVisibility(isEmpty(bneSiteTaskSetup.assignToMap) ? View.GONE : View.VISIBLE);
				fnTextViewAssignTo.setVisibility(isEmpty(bneSiteTaskSetup.assignToMap) ? View.GONE : View.VISIBLE);

				if(isNonEmpty(bneSiteTaskSetup.assignToMap))
					fnTextViewAssignTo.setText(bneSiteTaskSetup.assignToMap.name);

				// A ticked checklist forces every task to show ticked and flagged; otherwise each
				// task shows its own stored flag.
				if(fnCheckBoxEsite.isChecked()){
					fnCheckBox.setChecked(true);
					bneSiteTaskSetup.isChecked =  fnCheckBox.isChecked();
				}else{
					fnCheckBox.setChecked(bneSiteTaskSetup.isChecked);
				}

				//******Child layout click*******//
				fnCheckBox.setOnClickListener((FNOnClickListener) view -> {

					// A task tick can promote or demote the whole checklist. With three tasks,
					// ticking two leaves the checklist unticked and lists both in
					// expndTaskSetupArray; ticking the third makes isAllSelected true, so the
					// checklist is ticked, joins selectedChkSetupArray, and all three leave
					// expndTaskSetupArray.
					bneSiteTaskSetup.isChecked =  fnCheckBox.isChecked();
					if(isAllSelected(eoSiteCategory)){
						eoSiteCategory.isChecked = true;
						fnCheckBoxEsite.setChecked(true);

						if(fnCheckBoxEsite.isChecked() && !selectedChkSetupArray.contains(eoSiteCategory)){
							selectedChkSetupArray.add(eoSiteCategory);
							for(final BNESiteTaskSetup taskSetup:eoSiteCategory.bneSiteTaskSetupArray){
								expndTaskSetupArray.remove(taskSetup);
							}
						}

					}else{
						eoSiteCategory.isChecked = false;
						fnCheckBoxEsite.setChecked(false);
						selectedChkSetupArray.remove(eoSiteCategory);
					}

					// While the checklist is unticked, ticked tasks are listed individually; any
					// unticked task is dropped.
					for(final BNESiteTaskSetup taskSetup:eoSiteCategory.bneSiteTaskSetupArray){
						if(!eoSiteCategory.isChecked && taskSetup.isChecked){
							if(!expndTaskSetupArray.contains(taskSetup)){
								expndTaskSetupArray.add(taskSetup);
							}
						}else if(!taskSetup.isChecked){
							expndTaskSetupArray.remove(taskSetup);
						}

					}

				});
				linearLayout.addView(selectedList);
			}
		}
		if(arrowClick){
			// The current visibility decides the direction, so each arrow click toggles.
			final boolean 	visibility	=	(linearLayout.getVisibility() == View.VISIBLE);

			eoSiteCategory.isExpanded = !visibility;
			if(!visibility){
				linearLayout.setVisibility(View.VISIBLE);
			}else{
				linearLayout.setVisibility(View.GONE);
			}
			arrow.setText(FNStringUtil.getStringForID(!visibility ? com.calvolia.zipchecklist.R.string.icon_arrow_up : com.calvolia.zipchecklist.R.string.icon_arrow_down));
		}
	}

	/**
	 * True when no task is unticked, so an empty task list also counts as all selected.
	 */
	private boolean isAllSelected(final EOSiteCategory eoSiteCategory){
		for(final BNESiteTaskSetup bneSiteTaskSetup:eoSiteCategory.bneSiteTaskSetupArray){
			if(!bneSiteTaskSetup.isChecked)
				return false;
		}
		return true;
	}

	@Override public void execute(final View view) {

		// Both buttons need at least one ticked checklist or task; assign then asks for a
		// recipient, while unassign sends at once with no recipient.
		if(view.getId() == R.id.submitButton){

			if(isEmpty(expndTaskSetupArray) && isEmpty(selectedChkSetupArray)){
				FNUIUtil.showErrorIndicator(R.string.assign_msg);
				return;
			}

			openPickerFragment();

		}else if(view.getId() == R.id.cancelButton){

			if(isEmpty(expndTaskSetupArray) && isEmpty(selectedChkSetupArray)){
				FNUIUtil.showErrorIndicator(R.string.unassign_msg);
				return;
			}
			assignTaskAndUnassignTask(null);
		}
	}

	/**
	 * Opens the recipient picker in single-selection mode with search; the choice comes back in
	 * onActivityResult.
	 */
	private void openPickerFragment(){

		final Bundle bundle						=	new Bundle();
		bundle.putParcelableArrayList("displayArrayList"		,selectionList());
		bundle.putBoolean(("isSingleSelection")				,true);
		bundle.putBoolean(("isSearchEnable")				,true);
		bundle.putString("headerTxt"				,FNStringUtil.getStringForID(R.string.select_recipient));
		final HWPickerFragment pickerFragment	=	new HWPickerFragment();
		pickerFragment.setArguments(bundle);
		updateFragment(pickerFragment, bundle);
	}

	/**
	 * Builds the picker entries: a roles header and each role, then an employee header and each
	 * employee, skipping a group whose list is empty. Role entries carry extraParam true, which
	 * assignTaskAndUnassignTask reads to send the key as a role rather than an employee.
	 */
	private ArrayList<FNUIEntity> selectionList(){
		final ArrayList<FNUIEntity> fnuiEntityArray =	new ArrayList<>();
		FNUIEntity fnuiEntity;
		FNUIEntityHeader fnuiEntityHeader;

		if(isNonEmpty(bneTaskData.eoCustRoleArray)){

			fnuiEntityHeader			=	new FNUIEntityHeader();
			fnuiEntityHeader.setDetail1(FNStringUtil.getStringForID(R.string.roles));
			fnuiEntityArray.add(fnuiEntityHeader);

			for(final EOCustRole eoCustRole:bneTaskData.eoCustRoleArray){
				fnuiEntity	=	new FNUIEntity();
				fnuiEntity.setDetail1(eoCustRole.description);
				fnuiEntity.setPrimaryKey(eoCustRole.primaryKey);
				fnuiEntity.extraParam = true;
				fnuiEntityArray.add(fnuiEntity);
			}
		}

		if(isNonEmpty(bneTaskData.eoEmpMainArrayForAssign)){

			fnuiEntityHeader			=	new FNUIEntityHeader();
			fnuiEntityHeader.setDetail1(FNStringUtil.getStringForID(com.calvolia.zipchecklist.R.string.EMPLOYEE));
			fnuiEntityArray.add(fnuiEntityHeader);

			for(final ZCEmpMain eoEmpMain:bneTaskData.eoEmpMainArrayForAssign){
				fnuiEntity	=	new FNUIEntity();
				fnuiEntity.setDetail1(eoEmpMain.getTitle());
				fnuiEntity.setPrimaryKey(eoEmpMain.primaryKey);
				fnuiEntityArray.add(fnuiEntity);
			}
		}

		return fnuiEntityArray;
	}

	@Override public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// A result with no data does nothing.
		if(data == null){
			return;
		}
		final HWPickerFragment.EOPicker eoPicker  			=	(HWPickerFragment.EOPicker) data.getParcelableExtra("eoPicker");

		// Only the first selected entry is used, matching the single-selection picker.
		if(eoPicker != null)
			assignTaskAndUnassignTask(eoPicker.getSelectedList().get(0));
	}

	/**
	 * Sends the ticked checklists and tasks for the selected date. A non-null entity assigns them
	 * to that role or employee; null, from the unassign button, sends no recipient key and shows
	 * the unassigned message. The dialog's default action reloads the page, which refetches the
	 * data and clears both selections.
	 */
	private void assignTaskAndUnassignTask(final FNUIEntity fnuiEntity){

		final FNHttpRequest 					fnHTTPRequest 			= 	FNHttpUtil.initPostRequest("HWZipChecklistBean_assignTasks",new FNView("PAGE_LOAD", "PAGE_LOAD"),application().actionURLs("HWZipChecklistBean_assignTasks"));
		fnHTTPRequest.addToObjectHash("busiDate"				,getSelectedDate().toServerFormat());
		if(!isEmpty(fnuiEntity))
			fnHTTPRequest.addToObjectHash(fnuiEntity.extraParamBoolValue() ? "assignedToRole" : "assignedToEmp",fnuiEntity.primaryKey);
		fnHTTPRequest.addToObjectHash("selectedTaskArray"		,selectedTaskArray());
		fnHTTPRequest.addToObjectHash("selectedChkSetupArray"	,selectedChkSetupArray());
		final Type bneTaskDataType =  new TypeToken<ArrayList<BNETaskData>>() {}.getType();
		fnHTTPRequest.setResultEntityType(bneTaskDataType);
		fnHTTPRequest.setResultKey("data"+"~"+"assignedTaskArray");

		startHttpWorker(( fnHTTPReq, fnHTTPResponse) -> new FNAlertDialog() {
			@Override public void onDefault() {
				TaskAssignmentFragment.this.reloadPage();
			}
		}.show((!isEmpty(fnuiEntity) ? R.string.task_assigned_successfully : R.string.task_unassigned_successfully)),fnHTTPRequest);
	}

	/**
	 * Turns ticked single-task entries into maps; site task and day checklist keys are added only
	 * when greater than zero, while the setup key and on-demand flag are always sent.
	 */
	private ArrayList<HashMap<String, Object>> selectedTaskArray(){
		final ArrayList<HashMap<String, Object>> hashMapArrayList	=	new ArrayList<>();
		HashMap<String, Object> childHashMap;

		for(final BNESiteTaskSetup bneSiteTaskSetup:expndTaskSetupArray){
			childHashMap = new HashMap<>();
			if(bneSiteTaskSetup.isChecked){
				if(bneSiteTaskSetup.eoChkSiteTaskPK>0)		childHashMap.put("eoChkSiteTaskPK"		, bneSiteTaskSetup.eoChkSiteTaskPK);
				if(bneSiteTaskSetup.eoSiteDayChklistPK>0)	childHashMap.put("eoSiteDayChklistPK"	, bneSiteTaskSetup.eoSiteDayChklistPK);
				childHashMap.put("eoCustChkTaskSetupPK"	, bneSiteTaskSetup.eoCustChkTaskSetupPK);
				childHashMap.put("isOnDemand"			, bneSiteTaskSetup.isOnDemand);
				hashMapArrayList.add(childHashMap);
			}
		}
		return hashMapArrayList;
	}

	/**
	 * Turns checklists still flagged isChecked into maps of header key, customer setup key and
	 * on-demand flag.
	 */
	private ArrayList<HashMap<String, Object>> selectedChkSetupArray(){
		final ArrayList<HashMap<String, Object>> hashMapArrayList	=	new ArrayList<>();
		HashMap<String, Object> childHashMap;

		for(final EOSiteCategory eoSiteCategory:selectedChkSetupArray){
			childHashMap = new HashMap<>();
			if(eoSiteCategory.isChecked){
				childHashMap.put("eoChecklistHdrPK"	, eoSiteCategory.primaryKey);
				childHashMap.put("eoCustChkSetupPK"	, eoSiteCategory.eoCustChkSetupPK);
				childHashMap.put("isOnDemand"			, eoSiteCategory.isOnDemand);
				hashMapArrayList.add(childHashMap);
			}
		}
		return hashMapArrayList;
	}

}
