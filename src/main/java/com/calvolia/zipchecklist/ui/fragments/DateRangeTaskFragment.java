/*
 * Shows one month of site tasks in a pull-to-refresh list and lets the user acknowledge them one
 * at a time or all at once. getRequest asks the server for the selected month.
 * onServerCommunicationComplete stores the BNETaskDetail, rebuilds listData through
 * buildFilteredTasksArray and binds the list. Subclasses decide which tasks belong (getList,
 * isValidTask), what counts as acknowledged, and whether the pending or the acknowledged group is
 * shown. Tapping a row loads the full task from the server before TaskDetailFragment opens, and
 * every acknowledge request ends in a reload from the server. listData is shared by the adapter,
 * the footer and the acknowledge-all request.
 */
package com.calvolia.zipchecklist.ui.fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.LinearLayout;

import com.android.foundation.FNDate;
import com.android.foundation.entity.FNView;
import com.android.foundation.factory.FNResponseUtilFactory;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.ui.component.FNAlertDialog;
import com.android.foundation.ui.component.FNButton;
import com.android.foundation.ui.component.FNImageView;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.ui.model.FNUIEntityHeader;
import com.android.foundation.util.FNEnum;
import com.android.foundation.util.FNFontUtil;
import com.android.foundation.util.FNUIUtil;
import com.calvolia.foundation.ui.base.HWFragment;
import com.calvolia.zipchecklist.R;
import com.calvolia.zipchecklist.bean.BNETaskDetail;
import com.calvolia.zipchecklist.entity.EOSiteTask;

import java.util.ArrayList;

public abstract class DateRangeTaskFragment extends HWFragment{

	/**
	 * Footer button, turned into the acknowledge-all button by addFooter; the search filter
	 * callback also shows or hides it.
	 */
	private FNButton save;

	private final ArrayList<FNUIEntityHeader> uiHeader =new ArrayList<FNUIEntityHeader>();
	/**
	 * Last server result; null until the first response, and while it is null dataToView binds
	 * nothing.
	 */
	protected BNETaskDetail bneTaskDetail;

	/**
	 * Tasks currently listed, built from getList by buildFilteredTasksArray; created lazily by
	 * getListObjectArray and replaced by a new empty list before each rebuild.
	 */
	protected  ArrayList<EOSiteTask>listData;



	public DateRangeTaskFragment() {}

	@Override
	protected int fragmentLayout() {
		return R.layout.fnlistview_layout;
	}

	@Override
	protected boolean showWebConfigPending() {
		return hwApplication().webBasedConfig();
	}

	@Override
	protected void loadView() {
		save = (FNButton) findViewById(R.id.submitButton);
		// The date selector is added only when the fragment is not inside the dashboard;
		// subclasses change this by overriding isFromDashboard.
		if(!isFromDashboard()){
			final View rootView = findViewById(R.id.dateCompContainer);
			rootView.setBackgroundColor(FNUIUtil.getColor(R.color.bg_color));
			addDateRangeComp((LinearLayout)findViewById(R.id.dateCompContainer), getString(R.string.selectDate));
		}  
	}

	protected void dataToView() {
		if(bneTaskDetail!=null){
			loadListData();
		}
	}
	/**
	 * Binds listData with the corrective_action_list_items row layout and then refreshes the
	 * footer, so listData must already be filled.
	 */
	private void loadListData() {
		enablePullToRefresh();
		loadAltaListView(R.layout.corrective_action_list_items, getListObjectArray(), true, false);
		setListViewDivider(0, 0);
		addFooter();
	}

	/**
	 * Never returns null, so the adapter gets a list even before any response arrives.
	 */
	protected ArrayList<EOSiteTask> getListObjectArray() {
		if (listData == null) {
			listData = new ArrayList<EOSiteTask>();
		}
		return listData;
	}

	protected int swipeRefreshLayoutID() {
		return R.id.pullToRefresh;
	}



	public abstract boolean isCorrectiveAction();

	protected boolean isFromDashboard() {
		return false;
	}

	public abstract String getHeaderTxt();

	/**
	 * Header and row share one layout, so each bind shows one container and hides the other; a
	 * recycled view may have been either kind.
	 */
	@Override
	public void createHeader(View view, Object listObject) { 
		view.findViewById(R.id.headorContainer).setVisibility(View.VISIBLE);
		view.findViewById(R.id.rowContainer).setVisibility(View.GONE);
		FNUIEntityHeader uiHeader = (FNUIEntityHeader) listObject;
		FNTextView headerText = (FNTextView) view.findViewById(R.id.headerTxt);
		headerText.setText(uiHeader.getTitle());
	}

	public void createRow(View view, Object listObject) {  

		view.findViewById(R.id.headorContainer).setVisibility(View.GONE);
		view.findViewById(R.id.rowContainer).setVisibility(View.VISIBLE);

		final EOSiteTask eoSiteTask = (EOSiteTask) listObject;

		// The holder is cached in the view tag, so the findViewById lookups run once per inflated
		// view and not on every bind.
		final ListItemViewHolder holder=getListItemViewHolder(view);

		// Joins the row title as "date - category : checklist", for example a formatted date, then
		// the category name, then the checklist name.
		final String checklistItemText=eoSiteTask.getFormatedDate()+" - "+eoSiteTask.chkCtgryName+" : "+eoSiteTask.chkListName;
		holder.description.setText(checklistItemText);
		holder.detailDescription.setText(eoSiteTask.taskDescription);

		if(isAcknowledged(eoSiteTask)){
			holder.acknowledge.setText(getString(R.string.acknowledged));
			holder.acknowledge.setEnabled(false);
		}

		FNUIUtil.setBackgroundOval(holder.dayIndicator, eoSiteTask.getFrequencyTypeColor(), FNUIUtil.getColor(R.color.gray), 0);
		holder.dayIndicator.setText(eoSiteTask.getFrequencyTypeText());
		holder.view.setBackgroundColor(FNUIUtil.getColor(eoSiteTask.getFrequencyTypeColor()));
		holder.acknowledge.setOnClickListener(new FNOnClickListener(){

			@Override
			public void execute(View view) {
				willReloadBackScreen = true;
				acknowledgeTask(eoSiteTask, view);
			}
		});
		// Visibility is set on every bind, so a recycled row never keeps the button from an
		// earlier task.
		holder.acknowledge.setVisibility(isAcknowledged(eoSiteTask)?View.GONE:View.VISIBLE);

		// Corrective-action rows show who added or acknowledged the action, with a timestamp.
		// Follow-up rows show a red or green icon and the name of whoever set or acknowledged the
		// follow-up.
		if(isCorrectiveAction()){
			holder.nameOfFollower.setVisibility(View.GONE);
			holder.actionIndicator.setImageResource(R.drawable.corrective_actions_blue_up_circle);
			if(isShowAcknowledgeData()){
				holder.followupComment.setText(getString(R.string.task_acknowledged_by)+" "+
						eoSiteTask.correctiveActionAddedBy()+" @ "
						+eoSiteTask.getcorrectiveAckAtTimeStamp().toRowFormat());
			}else{
				holder.followupComment.setText(getString(R.string.corrective_action_added)+" "+eoSiteTask.correctiveActionAddedBy()+" @ "
						+eoSiteTask.getCorrectiveTimeStamp().toRowFormat());
			}
		}
		else {

			holder.actionIndicator.setImageResource(eoSiteTask.followUpAcknowledged ? R.drawable.follow_up_green : R.drawable.follow_up_red_circle);
			holder.followupComment.setVisibility(View.GONE);
			// The bold span runs from the length of the label string to the length of the name;
			// when the name is shorter than the label, changeStringDesign returns it unstyled.
			holder.nameOfFollower.setText(!eoSiteTask.followUpAcknowledged ? changeStringDesign(eoSiteTask.getTaskFollowedBy(),"",getString(R.string.followUpSetBy).length(),eoSiteTask.getTaskFollowedBy().length()) :changeStringDesign(eoSiteTask.getTaskAcknowldgedBy(),"",getString(R.string.task_acknowledged_by).length(),eoSiteTask.getTaskAcknowldgedBy().length()) );

			// Appends the follow-up description in brackets; String.valueOf turns a null
			// description into the text "null".
			holder.nameOfFollower.setText(TextUtils.concat(holder.nameOfFollower.getText(), "(", String.valueOf(eoSiteTask.followUpDesc), ")"));
		}

		// A row tap does not open the detail screen directly: it fetches the full task, and
		// onHttpSuccess opens the screen when the response arrives.
		view.setOnClickListener(new FNOnClickListener() {

			@Override
			public void execute(View view) {
				willReloadBackScreen = true;
				eoSiteTaskDetail(view,eoSiteTask);}
		});
	}   

	/**
	 * Passes only the tapped task, as a one-item array at position 0, together with the header
	 * text and the task data from the last response.
	 */
	private void openTaskDetailFragment(EOSiteTask eoSiteTask) {
		TaskDetailFragment taskDetailFmt  = new TaskDetailFragment();
		Bundle args = new Bundle();
		args.putString("headerTxt",
				getString(isCorrectiveAction()?R.string.MENU_CORRECTIVE_ACTIONS:R.string.MENU_FOLLOWED));
		listData.removeAll(uiHeader);
		int currentPosition=0;
		args.putInt("position", currentPosition);
		final ArrayList<EOSiteTask>taskArray=new ArrayList<EOSiteTask>();
		taskArray.add(eoSiteTask);
		args.putBoolean("isLastPage", false);
		args.putParcelableArrayList("taskArray", taskArray);
		args.putParcelable("bneTasksData", bneTaskDetail.getBneTaskData());
		updateFragment(taskDetailFmt, args);
	}

	/**
	 * Requests the full EOSiteTask by primary key; the reply arrives in onHttpSuccess under
	 * FNPageLoadBean_entityData.
	 */
	private void eoSiteTaskDetail(View view, EOSiteTask eoSiteTask) {
		final FNHttpRequest fnHttpRequest = FNHttpUtil.initPostRequest("FNPageLoadBean_entityData",
				new FNView(view), application().actionURLs("FNPageLoadBean_entityData"));
		fnHttpRequest.addToQueryParamHash("headerID", eoSiteTask.primaryKey);
		fnHttpRequest.addToQueryParamHash("entityName","EOSiteTask");
		fnHttpRequest.setResultEntityType(EOSiteTask.class); 
		startHttpWorker(this, fnHttpRequest); 
	}

	private ListItemViewHolder getListItemViewHolder(View view){
		if(view.getTag() == null){
			final ListItemViewHolder holder=initListItems(view);
			view.setTag(holder);
			return holder;
		}else {
			return (ListItemViewHolder) view.getTag();
		}
	}

	protected ListItemViewHolder initListItems(View rootView) {
		final ListItemViewHolder holder=new ListItemViewHolder();
		holder.followupComment=(FNTextView) rootView.findViewById(R.id.followupComment);
		holder.nameOfFollower=(FNTextView) rootView.findViewById(R.id.followupSentBy);
		holder.acknowledge=(FNButton) rootView.findViewById(R.id.submitButton);
		holder.description=(FNTextView)rootView.findViewById(R.id.descreption);
		holder.dayIndicator = (FNButton)rootView.findViewById(R.id.dayIndicator);
		holder.detailDescription= (FNTextView)rootView.findViewById(R.id.detailDescription);
		holder.actionIndicator=(FNImageView) rootView.findViewById(R.id.followup);
		holder.view=rootView.findViewById(R.id.viewChange);
		holder. nameOfFollower.setTypeFace(FNFontUtil.FontType.FONT_SEMIBOLD);
		holder.description.setTypeFace(FNFontUtil.FontType.FONT_SEMIBOLD);

		return holder;
	}

	/**
	 * Widens any selected day to its month's first and last day. isFollowUp is true for
	 * FollowedTaskFragment and its subclasses, such as FollowedAcknowledgedFragment, and false for
	 * the other subclasses.
	 */
	public FNHttpRequest getRequest(){
		final FNHttpRequest fnHttpRequest = FNHttpUtil.initPostRequest(
				"RIBRedBookBean_getTasksForDateRange", new FNView(
						"PAGE_LOAD","PAGE_LOAD"),
						application().actionURLs("RIBRedBookBean_getTasksForDateRange"));
		fnHttpRequest.addToObjectHash("startDate", getSelectedDate().startOfMonth().toServerFormat());
		fnHttpRequest.addToObjectHash("endDate",getSelectedDate().endOfMonth().toServerFormat());
		fnHttpRequest.addToObjectHash("isFollowUp", this instanceof FollowedTaskFragment);
		fnHttpRequest.setResultEntityType(BNETaskDetail.class);
		return fnHttpRequest;
	}

	/**
	 * A fresh listData is needed because buildFilteredTasksArray only appends; reusing the old
	 * list would list the tasks twice.
	 */
	public void onServerCommunicationComplete(final FNHttpResponse fnHttpResponse) {
		bneTaskDetail = (BNETaskDetail) fnHttpResponse.resultObject();
		listData =new ArrayList<EOSiteTask>();
		rebuildFilteredTaskCache();
		addFooter();
	}

	@Override
	public void onHttpSuccess(IHTTPReq iHTTPReq, FNHttpResponse fnHttpResponse) {
		// Single acknowledgements reload at once. Bulk acknowledgements show a dialog first and
		// reload from the dialog's default action. The entity fetch opens the detail screen.
		switch (iHTTPReq.actionId()) {

			case "EOSiteTask_ackCorrectiveTask":
			case "EOSiteTask_ackFollowUp":
				makeServerCommunication(true);
				break;
			case "RIBRedBookBean_ackCorrectiveActions":
			case "RIBRedBookBean_ackFollowUps":
				new FNAlertDialog() {

					@Override
					public void onDefault() {
						DateRangeTaskFragment.this.makeServerCommunication(true);
					}

				}.show(R.string.taskAcknowledged);
				break;
			case "FNPageLoadBean_entityData":
				openTaskDetailFragment((EOSiteTask) fnHttpResponse.resultObject());
				break;
			default:
				super.onHttpSuccess(iHTTPReq, fnHttpResponse);
				break;
		}
	}

	/**
	 * Rebuilds listData from the last response and rebinds the list. The filter callback hides the
	 * acknowledge-all button when a search leaves zero rows.
	 */
	private void rebuildFilteredTaskCache() {
		buildFilteredTasksArray();
		loadListData();
		if(getListViewAdapter() != null){
			getListViewAdapter().setFilterResultCallBack((text, filteredItems) ->
					save.setVisibility(filteredItems == 0 ? View.GONE : View.VISIBLE));
		}
	}

	/**
	 * Keeps a task only if isValidTask accepts it and its acknowledged state matches
	 * isShowAcknowledgeData. For example, FollowedTaskFragment keeps a follow-up whose
	 * followUpAcknowledged is false and drops one where it is true; FollowedAcknowledgedFragment
	 * keeps the opposite.
	 */
	private void buildFilteredTasksArray() {
		for(final EOSiteTask task:getList()){
			if(isValidTask(task)){
				if(isShowAcknowledgeData()&&isAcknowledged(task)){
					listData.add(task);
				}else if(!isShowAcknowledgeData()&&!isAcknowledged(task)){
					listData.add(task);
				}
			}
		}
	}

	abstract protected boolean isShowAcknowledgeData();

	/**
	 * Only the footer button is routed here; the row buttons use their own listeners.
	 */
	@Override
	public void execute(final View view) {
		switch(view.getId()){
		case R.id.submitButton:
			acknowlegeAll(view);
			break;
		}
	}

	/**
	 * Acknowledges one task, sending correctiveStatus or followUpAcknowledged as true depending on
	 * isCorrectiveAction, along with the app language code.
	 */
	private void acknowledgeTask(final EOSiteTask eoSiteTask,View view){
		FNResponseUtilFactory.util().addToMap("EOSiteTask_updateTask", "");

		final FNHttpRequest fnHttpRequest = FNHttpUtil.initPostRequest(isCorrectiveAction()?"EOSiteTask_ackCorrectiveTask":"EOSiteTask_ackFollowUp",
				new FNView(view), application().actionURLs(isCorrectiveAction()?"EOSiteTask_ackCorrectiveTask":"EOSiteTask_ackFollowUp"));
		fnHttpRequest.addToQueryParamHash("headerID", eoSiteTask.primaryKey);
		fnHttpRequest.addToQueryParamHash("langId", hwApplication().languageCode());
		fnHttpRequest.addToObjectHash(isCorrectiveAction()?"correctiveStatus":"followUpAcknowledged", true);
		startHttpWorker(this, fnHttpRequest);
	}

	/**
	 * Sends the primary keys of the tasks in listData with the info display turned off; an empty
	 * listData sends an empty key list.
	 */
	private void acknowlegeAll(final View view){
		final FNHttpRequest fnHttpRequest = FNHttpUtil.initPostRequest(isCorrectiveAction()?"RIBRedBookBean_ackCorrectiveActions":"RIBRedBookBean_ackFollowUps",
				new FNView(view), application().actionURLs(isCorrectiveAction()?"RIBRedBookBean_ackCorrectiveActions":"RIBRedBookBean_ackFollowUps"));
		fnHttpRequest.addToObjectHash("taskPks", getAllTaskPks());
		fnHttpRequest.setShowInfo(false);
		startHttpWorker(this, fnHttpRequest);
	}

	private ArrayList<Long> getAllTaskPks() {
		ArrayList<Long>primaryKeys=new ArrayList<Long>();
		for(EOSiteTask task:listData){
			primaryKeys.add(task.primaryKey);
		}
		return primaryKeys;
	}

	@Override
	 public boolean isGlobalDateSelection(){
		return false;
	}

	public boolean isSearchEnable(){
		return true;
	}

	@Override
	public void reloadPage() {
		// The list is filled again from the last response, so it starts empty.
		listData = new ArrayList<EOSiteTask>();
		rebuildFilteredTaskCache();
	}

	public abstract ArrayList<EOSiteTask> getList();

	public abstract boolean isAcknowledged(EOSiteTask task);

	public FNEnum getDateTypeIID() {
		return FNEnum.MONTHLY;
	}

	public abstract boolean isValidTask(EOSiteTask task);

	/**
	 * Refuses any date after currentDate and shows the toast only when showErrorMsg is set; the
	 * current date itself is allowed.
	 */
	public boolean isSelectedDateNavAllowed(FNDate selectedDate, boolean showErrorMsg){
		if(selectedDate.after(currentDate())){
			if(showErrorMsg){
				showNoFutureNavToast();
			}
			return false;
		}
		return true;
	}

	@Override
	protected void setAccessibility() {}

	@Override
	protected void setClickListeners() {}

	protected static class ListItemViewHolder {
		private FNButton dayIndicator,acknowledge;
		private FNTextView description,followupComment,nameOfFollower,detailDescription;
		private FNImageView actionIndicator;
		private View view;
	}	

	/**
	 * Hides the footer unless isFooterVisible. Otherwise it turns the submit button into
	 * acknowledge-all with 5 px vertical margins and hides the cancel button.
	 */
	public void addFooter(){
		if(!isFooterVisible()){
			findViewById(R.id.footerLayout).setVisibility(View.GONE);
			return;
		}
		findViewById(R.id.footerLayout).setVisibility(View.VISIBLE);
		final LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)save.getLayoutParams();
		params.setMargins(0, 5, 0, 5);
		save.setLayoutParams(params);
		save.setOnClickListener(this);
		View concelBtn=findViewById(R.id.cancelButton);
		concelBtn.setVisibility(View.GONE);
		save.setText(getString(R.string.acknowledge_all));
	}

	/**
	 * True only for the pending view when at least one task is listed.
	 */
	protected boolean isFooterVisible() {
		return !isShowAcknowledgeData()&&!isEmpty(listData);
	}

	/**
	 * Builds mainText, a space and appendText, with the range from spanStart up to spanEnd
	 * coloured black and bold. When spanEnd is below spanStart, the text comes back unstyled;
	 * spanEnd must stay within the text length.
	 */
	public Spannable changeStringDesign(final String mianText, final String appendText,
			final int spanStart, final int spanEnd) {
		final Spannable sp = new SpannableString(mianText + " "+ appendText);
		if (spanEnd < spanStart) {
			return sp;
		}
		sp.setSpan(new ForegroundColorSpan(Color.BLACK), spanStart, spanEnd,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new RelativeSizeSpan(1.0f), spanStart, spanEnd,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new StyleSpan(Typeface.BOLD), spanStart, spanEnd,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sp;
	}
}
