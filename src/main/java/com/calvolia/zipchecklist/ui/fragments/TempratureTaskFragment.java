/*
 * Temperature task page: the user types a reading, and pressing Done or the send view rounds it,
 * checks it against the task's range and posts it to the server. A reading out of range with no
 * saved corrective action opens the corrective popup and locks paging. The save is held back while
 * a catalog exists but nothing is selected, and picking an action in the popup sends it through
 * updateCorrectiveAction. Each server reply updates the shared EOSiteTask, asks the detail
 * fragment to reload, and then moves to the next page or redraws this one. The reading's text
 * form, value plus "°" plus unit, is what both the range check and the change check read.
 */
package com.calvolia.zipchecklist.ui.fragments;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.ui.component.FNTemperatureField;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.fragment.FNFragmentLoader;
import com.android.foundation.ui.model.FNUIEntity;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNUIUtil;
import com.calvolia.zipchecklist.R;
import com.calvolia.zipchecklist.entity.EOCorrectiveActionCatalog;
import com.calvolia.zipchecklist.entity.EOSiteTask;

import java.util.Map;

public class TempratureTaskFragment extends TaskTypeFragment
{
	private FNTextView tempRangeToFrom;
	View temperatureLayout;
	View temperatureWarningLayout;
	FNTextView temperatureRangeWarningLbl;
	View sendTempBtn;
	private FNTemperatureField zclTemperature;

	@Override
	protected int fragmentLayout()
	{
		return R.layout.temprature_task_fragment;
	}

	@Override
	protected void loadView()
	{
		super.loadView();
		zclTemperature = findViewById(R.id.temp_view);
		tempRangeToFrom = findViewById(R.id.temprangetofrom);
		temperatureLayout = findViewById(R.id.temperatureLayout);
		temperatureWarningLayout = findViewById(R.id.temperatureWarningLayout);
		temperatureRangeWarningLbl = findViewById(R.id.temperatureRangeWarningLbl);
		sendTempBtn = findViewById(R.id.sendTempView);
	}

	@Override
	protected void setAccessibility()
	{
		super.setAccessibility();
		// Only the current task accepts a typed temperature.
		zclTemperature.setEditableTemp(eoSiteTask.isCurrentTask());
	}

	@Override
	protected void setClickListeners()
	{
		super.setClickListeners();
		sendTempBtn.setOnClickListener(this);
		zclTemperature.setOnEditorActionListener((new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
			{
				// Returning false leaves the Done action unconsumed, so the editor's own handling
				// still runs after the save starts.
				if(actionId == EditorInfo.IME_ACTION_DONE)
				{
					openTemperatureDialog(textView);
				}
				return false;
			}
		}));
	}

	@Override
	public void execute(final View fnView)
	{
		if (fnView.getId() == R.id.sendTempView)
		{
			openTemperatureDialog(fnView);
		}
		else
		{
			super.execute(fnView);
		}

	}

	@Override
	protected void dataToView()
	{
		super.dataToView();
		zclTemperature.setTempUnit(eoSiteTask.getTemparatureFormart());
		tempRangeToFrom.setText(getString(R.string.acceptable_range).concat(eoSiteTask.getTemratureRange()));
		// A saved reading is shown only for completed tasks, and showing it also runs the range
		// warning.
		if (eoSiteTask.isCompleted)
		{
			zclTemperature.setTempValue(eoSiteTask.getActualStrAnswer());
			showWarningIfNeeded();
		}
		zclTemperature.setTempUnitBackgroundColor(FNUIUtil.getColor(eoSiteTask.tempIndicatorColorCode()));
		// Runs last, so the lock reflects the reading and the selection set above.
		disableView();
	}

	private void showWarningIfNeeded()
	{
		showTemperatureWarning(isTempOutOfRange());

	}

	private void showTemperatureWarning(boolean isOutOfRange)
	{
		// Replies can arrive after the fragment is detached, when strings and colours cannot be
		// read from it.
		if (getActivity() == null || !isAdded())
		{
			return;
		}
		int tempColor = getTempColorCode();
		tempColor = FNUIUtil.getColor(tempColor);
		zclTemperature.setTempUnitBackgroundColor(tempColor);
		temperatureWarningLayout.setVisibility(isTempOutOfRange() ? View.VISIBLE : View.GONE);
		String tempUnit = eoSiteTask.getTemparatureFormart();
		temperatureRangeWarningLbl.setText(getString(R.string.temperate_out_ofRange, eoSiteTask.getTemperatureFrom(), tempUnit, eoSiteTask.getTemperatureUpTo(), tempUnit));
		// The title turns dark red only while the reading is out of range and no action is saved
		// on the task; otherwise the default style returns.
		if (isOutOfRange && eoSiteTask.custCorrectiveAction == 0)
		{
			setCorrectiveTitle(R.string.corrective_action, R.color.darkRed);
		}
		else
		{
			setCorrectiveTitle(R.string.corrective_action);
		}
		disableView();
	}

	private void disableView()
	{
		// Locked when a catalog exists, nothing is selected and the reading is out of range, or
		// when the page stands alone; example: range 0 to 5, a reading of 8 and a non-empty
		// catalog with no selection lock the page.
		boolean disablePage = (!isEmpty(eoSiteTask.custTaskCrctActionArray()) && selectedCorrectiveAction == null && isTempOutOfRange())
				|| getParentFragment().getTargetFragment() instanceof FNFragmentLoader || getParentFragment().getTargetFragment() instanceof DateRangeTaskFragment;
		disableView(disablePage);
	}

	public boolean iscustArrayisEmpty()
	{
		return isEmpty(eoSiteTask.custTaskCrctActionArray()) ? true : false;
	}

	private int getTempColorCode()
	{
		// Gray for no reading, red outside the range, green inside it.
		if (isEmpty(zclTemperature.getTempValue()))
		{
			return R.color.gray;
		}
		else if (isTempOutOfRange())
		{
			return R.color.red;
		}
		return R.color.green2;
	}

	@Override
	public void reloadPage()
	{
		dataToView();
	}

	private boolean isTempratureChanged()
	{
		// Compares the saved answer, ignoring case, with the text form such as "4°C".
		return !eoSiteTask.getActualStrAnswer().equalsIgnoreCase(getCurrentTemperature());
	}

	private void updateCorrectiveAction(FNView view)
	{
		String currentTemperature = getCurrentTemperature();
		// The combined call is used only when an action is selected and a reading is present;
		// otherwise only the action is sent.
		boolean flag = getSelectedCorrectiveAction() != null && isNonEmptyStr(currentTemperature);
		String actionID = flag ? "EOSiteTask_updateCrctTaskMob" : "EOSiteTask_updateCorrectiveTask";
		FNHttpRequest httpRequest = FNHttpUtil.initPostRequest(actionID, view, application().actionURLs(actionID));
		httpRequest.addToQueryParamHash("headerID", eoSiteTask.primaryKey);
		// 0 is sent for no action, and an empty correctiveAction value goes with it.
		httpRequest.addToObjectHash("custCorrectiveAction", getSelectedCorrectiveAction() != null ? getSelectedCorrectiveAction().primaryKey : 0);
		if (getSelectedCorrectiveAction() == null)
		{
			httpRequest.addToObjectHash("correctiveAction", "");
		}
		if (flag)
		{
			// flag guarantees the text came from getCurrentTemperature with a reading, so it
			// contains "°"; example: "8°C" gives "8".
			currentTemperature = currentTemperature.substring(0, currentTemperature.indexOf("°"));
			// isCompleted is true when that number part is non-empty.
			boolean isNoneNa = isNonEmptyStr(currentTemperature);
			httpRequest.addToObjectHash("floatAnswer", currentTemperature);
			httpRequest.addToObjectHash("isCompleted", isNoneNa);
		}
		httpRequest.setResultEntityType(EOSiteTask.class);
		startHttpWorker(this, httpRequest);
	}

	@Override
	public void onHttpSuccess(final IHTTPReq request, final FNHttpResponse response)
	{
		String actionID = request.actionId();
		switch (actionID)
		{
			case "EOSiteTask_updateCorrectiveTask":
			case "EOSiteTask_updateCrctTaskMob":
			case "EOSiteTask_updateTask":
			{
				// saveTemperature always adds an isAuthorized key, whatever its value, and
				// updateCorrectiveAction never does, so this test splits replies by the method
				// that sent them.
				Map<String, Object> updateParamMap = (Map<String, Object>) request.requestForKey("objectHash");
				if (updateParamMap.containsKey("isAuthorized"))
				{
					EOSiteTask siteTask = (EOSiteTask) response.resultObject();
					if (siteTask != null)
					{
						// In this branch the page moves on only when the reply carries a task,
						// which is merged with the two-argument update.
						eoSiteTask.updateEOSiteTask(siteTask, true);
						changeWillReload();
						moveToNext();
					}
				}
				else
				{
					EOSiteTask siteTask = (EOSiteTask) response.resultObject();
					eoSiteTask.updateEOSiteTask(siteTask);
					changeWillReload();
					// The field is cleared and then refilled from the updated task, so a task that
					// is not completed ends up with an empty field.
					zclTemperature.setTempValue("");
					zclTemperature.setTempUnit(eoSiteTask.getTemparatureFormart());
					tempRangeToFrom.setText(getString(R.string.acceptable_range).concat(eoSiteTask.getTemratureRange()));
					if (eoSiteTask.isCompleted)
					{
						zclTemperature.setTempValue(eoSiteTask.getActualStrAnswer());
						showWarningIfNeeded();
					}
					zclTemperature.setTempUnitBackgroundColor(FNUIUtil.getColor(eoSiteTask.tempIndicatorColorCode()));
					// Moves on when the shown reading differs from the saved answer; otherwise
					// this page is redrawn in place.
					if (isTempratureChanged())
					{
						moveToNext();
					}
					else
					{
						reloadPage();
					}
				}
				break;
			}
		}
		// The base class receives every reply, including those handled above.
		super.onHttpSuccess(request, response);
	}

	private EOCorrectiveActionCatalog getSelectedCorrectiveAction()
	{
		return selectedCorrectiveAction;
	}

	private String getCurrentTemperature()
	{
		// Example: value "4" with unit "C" gives "4°C"; an empty field gives "".
		return (!isEmptyStr(zclTemperature.getTempValue()) ? zclTemperature.getTempValue().concat("°").concat(eoSiteTask.getTemparatureFormart()) : "").trim();
	}

	private boolean isTempOutOfRange()
	{
		String currentTemperature = getCurrentTemperature();
		if (isEmptyStr(currentTemperature))
		{
			// No reading counts as in range, so an empty field never raises the warning or the
			// popup.
			return false;
		}
		if (!currentTemperature.contains("°"))
		{
			return false;
		}
		currentTemperature = currentTemperature.substring(0, currentTemperature.indexOf("°"));
		// Text that is not a number (a lone "-", a missing bound) reads as 0, as in
		// openTemperatureDialog.
		float currentTemp = FNObjectUtil.floatValue(currentTemperature);
		float low = FNObjectUtil.floatValue(eoSiteTask.getTemperatureFrom());
		float high = FNObjectUtil.floatValue(eoSiteTask.getTemperatureUpTo());
		// Bounds are inclusive: with a range of 0 to 5, readings of 0 and 5 are in range and 5.5
		// is not.
		return currentTemp < low || currentTemp > high;
	}

	private void openTemperatureDialog(View fnView)
	{
		String temp;
		try
		{
			temp = zclTemperature.getTempValue();
			if (isNonEmptyStr(temp))
			{
				// Rounded to a whole number before saving: "4.6" becomes "5" and "4.4" becomes
				// "4".
				temp = String.valueOf(Math.round(FNObjectUtil.floatValue(temp)));
			}
		}
		catch (Exception e)
		{
			// Any failure while reading or rounding leaves temp null.
			temp = null;
		}
		// Paging is locked first; showWarningIfNeeded then recomputes the lock from the reading
		// and the selection.
		disableView(true);
		showWarningIfNeeded();
		// The popup appears only when the task has no saved action and the reading is out of
		// range; the save below still runs and holds itself back if nothing is picked.
		if (eoSiteTask.custCorrectiveAction == 0 && isTempOutOfRange())
		{
			showCorrectiveTypePopup();
		}
		boolean isNoneNA = isNonEmptyStr(temp);
		saveTemperature(fnView, temp, isNoneNA);
	}

	private void saveTemperature(View fnView, String temeperature, boolean isNoneNA)
	{
		// An unchanged answer is not posted again.
		if (eoSiteTask.getActualStrAnswer().equals(temeperature))
		{
			return;
		}
		long correctiveAction = 0;
		if (selectedCorrectiveAction != null)
		{
			correctiveAction = selectedCorrectiveAction.primaryKey;
		}
		// Held back until an action is selected when the reading is out of range and a catalog
		// exists; with an empty catalog, the reading is saved without an action.
		if (isTempOutOfRange() && selectedCorrectiveAction == null && !iscustArrayisEmpty())
		{
			return;
		}
		String actionId;
		// Out-of-range readings with a selection use the combined call and carry the action key;
		// every other reading uses the plain task update.
		if ((isTempOutOfRange() && selectedCorrectiveAction != null))
		{
			actionId = "EOSiteTask_updateCrctTaskMob";
		}
		else
		{
			actionId = "EOSiteTask_updateTask";
		}
		FNHttpRequest httpRequest = FNHttpUtil.initPostRequest(actionId, new FNView(fnView), application().actionURLs(actionId));
		httpRequest.addToQueryParamHash("headerID", eoSiteTask.primaryKey);
		httpRequest.addToObjectHash("floatAnswer", temeperature.trim());
		httpRequest.addToObjectHash("isCompleted", isNoneNA);
		if ((isTempOutOfRange() && selectedCorrectiveAction != null))
		{
			httpRequest.addToObjectHash("custCorrectiveAction", correctiveAction);
		}

		// isAuthorized is true only when the field is empty.
		boolean isAuthorized = isEmptyStr(getCurrentTemperature());
		httpRequest.addToObjectHash("isAuthorized", isAuthorized);
		httpRequest.setResultEntityType(EOSiteTask.class);
		startHttpWorker(this, httpRequest);
	}

	@Override
	protected boolean showNoneCrctvAct()
	{
		// None is offered only while the reading is in range, so an out-of-range reading needs a
		// real action.
		return !isTempOutOfRange();
	}

	@Override
	public void onCorrectiveDialogDismiss(FNUIEntity selectedEntity)
	{
		super.onCorrectiveDialogDismiss(selectedEntity);
		// A pick with no catalog entry while the reading is out of range unlocks paging and sends
		// nothing.
		if (this.isTempOutOfRange() && selectedCorrectiveAction == null)
		{
			disableView(false);
			return;
		}
		// Picking the action already saved on the task sends nothing.
		if (eoSiteTask.custCorrectiveAction == selectedEntity.primaryKey)
		{
			return;
		}
		updateCorrectiveAction(new FNView(getClassName(), "onCorrectiveDialogDismiss"));
	}
}
