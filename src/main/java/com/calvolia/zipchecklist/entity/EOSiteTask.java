/*
 * Holds one checklist task as sent by the server, plus helpers that turn its raw string and flag
 * fields into display values, temperature checks, corrective-action choices and a task fragment.
 * Parsed dates and timestamps, the matched corrective catalog and the corrective UI list are
 * cached in fields on first use. updateObject posts changed fields to the task update action and
 * merges the returned task into this same instance through updateEOSiteTask. When the request was
 * for the last task, it then sends a second post flagging the last task as completed. The fragment
 * is reloaded, refreshed or sent back depending on the caller's flags.
 */
package com.calvolia.zipchecklist.entity;

import androidx.fragment.app.Fragment;

import com.android.foundation.FNDate;
import com.android.foundation.FNTimestamp;
import com.android.foundation.FNTransient;
import com.android.foundation.entity.FNView;
import com.android.foundation.factory.FNResponseUtilFactory;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.httpworker.IHttpCallback;
import com.android.foundation.sorting.FNListSort;
import com.android.foundation.ui.base.FNFragment;
import com.android.foundation.ui.component.FNMultiOptionSwitch;
import com.android.foundation.ui.model.FNUIEntity;
import com.android.foundation.util.FNDateUtil;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNTimeUtil;
import com.android.foundation.util.FNUIUtil;
import com.calvolia.cloud.entity.EOFile;
import com.calvolia.cloud.entity.EOFileDetail;
import com.calvolia.foundation.HWEntityObject;
import com.calvolia.foundation.bean.BNEComposeEmail;
import com.calvolia.foundation.entity.EOCommentDetail;
import com.calvolia.foundation.entity.EOCustUser;
import com.calvolia.foundation.ui.base.HWFragment;
import com.calvolia.foundation.util.HWUtil;
import com.calvolia.zipchecklist.R;
import com.calvolia.zipchecklist.bean.BNETaskData;
import com.calvolia.zipchecklist.enums.TaskType;
import com.calvolia.zipchecklist.helper.ZCLEnums;
import com.calvolia.zipchecklist.ui.fragments.TaskSummaryFragment;
import com.calvolia.zipchecklist.ui.fragments.TempratureTaskFragment;
import com.calvolia.zipchecklist.ui.fragments.YesNoTaskFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class EOSiteTask extends HWEntityObject
	{
	public String eoCustTaskSetup_description;
	public String eoCustTaskSetup_expDescription;
	public float floatAnswer;
	public boolean boolAnswer;
	public String completedAt;
	public String busiDate;
	public boolean isAuthorized;
	public String taskDescription;
	public String description2;
	public int noOfComments;
	public boolean isFollowUp;
	public boolean isCompleted;
	public boolean correctiveStatus;
	public boolean followUpAcknowledged;
	public long custCorrectiveAction;
	public String correctiveAction;
	public String crctActionDesc;
	public String chkCtgryName;
	public String freqTypeIID;
	public String followUpDesc;
	public String chkListName;
	public boolean isActiveCrctTask;
	public boolean isDaily, isWeekly, isMonthly;
	public boolean isEditable;
	public boolean isMandatory;
	/**
	 * Cache for getCorrectiveAction's lookup; updateEOSiteTask resets it to null so the next call
	 * searches the new list.
	 */
	EOCorrectiveActionCatalog eoCorrectiveActionCatalog;
	public ArrayList<EOCorrectiveActionCatalog> custTaskCrctActionArray = new ArrayList<EOCorrectiveActionCatalog>();
	public EOCustUser completedByMap, createdByMap;
	public long completedBy, eoCustTkMinorCtgry;
	public int noOfAttachment;
	public Integer objLogoDetail;
	public int eoCustTaskSetup_displayOrder;
	public String acknowledgedAt, followUpAt, correctiveAt;
	public ArrayList<EOFileDetail> eoTkFileDetailArray = new ArrayList<EOFileDetail>();
	public boolean isCritical;
	public EoAssignedTask acknowledgedByMap, assignToMap, followedByMap;
	public String objUrl, answerType;
	public String correctiveAckAt;
	public int intAnswer;
	public HashMap<String, Object> correctiveByMap = new HashMap<String, Object>();
	public boolean correctiveAcknowledged;
	/**
	 * Cache for custTaskCrctActionArray(); updateEOSiteTask does not reset it, so its entries and
	 * checked flags come from whatever data was present when it was first built.
	 */
	ArrayList<FNUIEntity> correctiveTypeList;
	public int displayOrder;
	public ArrayList<EOCommentDetail> eoTkCommentDetailArray = new ArrayList<EOCommentDetail>();

	/**
	 * Filled lazily from acknowledgedAt and correctiveAckAt; only the acknowledgement one is
	 * cleared by updateEOSiteTask.
	 */
	private FNTimestamp acknowledgedAtTiemStamp, correctiveAckAtTiemStamp;
	@FNTransient
	private FNDate fnBusiDate, completedAtFNDate;
	@FNTransient
	public Object loadedFragment;
	private ZCLEnums taskType;
	/**
	 * Compared with equalsIgnoreCase against the lowercased answer type, so the upper-case
	 * spelling still matches.
	 */
	private String TEMPRATURE = "TEMPRATURE";

	/**
	 * Parses on first call and caches; if parsing yields null, the parse is retried on every call.
	 */
	public FNTimestamp getacknowledgedAtTiemStamp()
		{
		if (acknowledgedAtTiemStamp == null)
			{
			acknowledgedAtTiemStamp = FNTimeUtil.getTimestamp(acknowledgedAt);
			}
		return acknowledgedAtTiemStamp;
		}

	public FNTimestamp getcorrectiveAckAtTimeStamp()
		{
		if (correctiveAckAtTiemStamp == null)
			{
			correctiveAckAtTiemStamp = FNTimeUtil.getTimestamp(correctiveAckAt);
			}
		return correctiveAckAtTiemStamp;
		}

	@FNTransient
	private FNTimestamp followUpTiemStamp;

	public FNTimestamp getFollowUpTiemStamp()
		{
		if (followUpTiemStamp == null)
			{
			followUpTiemStamp = FNTimeUtil.getTimestamp(followUpAt);
			}
		return followUpTiemStamp;
		}

	private FNTimestamp correctiveTiemStamp;

	public FNTimestamp getCorrectiveTimeStamp()
		{
		if (correctiveTiemStamp == null)
			{
			correctiveTiemStamp = FNTimeUtil.getTimestamp(correctiveAt);
			}
		return correctiveTiemStamp;
		}

	public String correctiveActionAddedBy()
		{
		return isEmpty(correctiveByMap) ? "" : String.valueOf(correctiveByMap.get("title"));
		}

	/**
	 * Empty string when nobody acknowledged; otherwise a label with the acknowledger's title and
	 * the row-formatted time.
	 */
	public String getTaskAcknowldgedBy()
		{
		return acknowledgedByMap != null ? FNStringUtil.getStringForID(R.string.task_acknowledged_by) + " " + acknowledgedByMap.title + " @ " + getacknowledgedAtTiemStamp().toRowFormat() : "";
		}

	public String getTaskFollowedBy()
		{
		return followedByMap != null ? FNStringUtil.getStringForID(R.string.followUpSetBy) + ": " + followedByMap.title + " @ " + getFollowUpTiemStamp().toRowFormat() : "";
		}

	/**
	 * Stays null while completedAt is null; otherwise the parsed date is kept until
	 * updateEOSiteTask clears it.
	 */
	public FNDate getCompletedAt()
		{
		if (completedAtFNDate == null && completedAt != null)
			{
			completedAtFNDate = FNDateUtil.getDate(completedAt);
			}
		return completedAtFNDate;
		}

	public FNDate getBusiDate()
		{
		if (fnBusiDate == null && busiDate != null)
			{
			fnBusiDate = FNDateUtil.getDate(busiDate);
			}
		return fnBusiDate;
		}

	/**
	 * Monthly tasks show the business date's short month name; all others use the mail format.
	 */
	public String getFormatedDate()
		{
		return isMonthly ? getBusiDate().shortMonthName() : getBusiDate().toMailFormat();
		}

	public String getTemperatureRange()
		{
		return isValidTemp() ? description2 : "0~0";
		}

	private boolean isValidTemp()
		{
		// Needs a value on both sides of "~": "12~" splits to one part and "~41" has an empty first
		// part, so both are rejected and the range falls back to "0~0".
		return isNonEmptyStr(description2) && description2.split("~").length > 1 && isNonEmptyStr(description2.split("~")[0]);
		}

	/**
	 * With "2~8" this gives "2" and getTemperatureUpTo gives "8"; an invalid range gives "0" for
	 * both.
	 */
	public String getTemperatureFrom()
		{
		return getTemperatureRange().split("~")[0];
		}

	public String getTemperatureUpTo()
		{
		return getTemperatureRange().split("~")[1];
		}

	/**
	 * Example with range "2~8": a completed answer of 10 is out of range, 5 is not. An incomplete
	 * task is never out of range.
	 */
	public boolean isTempOutOfRange()
		{
		return calcTempOutOfRange(Float.parseFloat(getTemperatureFrom()), Float.parseFloat(getTemperatureUpTo()));
		}

	private boolean calcTempOutOfRange(float from, float upTo)
		{
		String actualStrAnswer = getActualStrAnswer();
		// An empty answer string (incomplete task) parses as 0, but isCompleted is false then, so
		// the result is false anyway.
		float actualAsw = Float.parseFloat(isNonEmptyStr(actualStrAnswer) ? actualStrAnswer : "0");
		return isCompleted && !(actualAsw >= from && actualAsw <= upTo);
		}

	public String getActualStrAnswer()
		{
		// Read before the completion check, so currentUser's default format must be available even
		// for incomplete tasks.
		String tempFormat = currentUser().defaultFormat.tempFormat;
		if (!this.isCompleted)
			{
			return "";
			}
		else if (this.isAuthorized && tempFormat.equalsIgnoreCase("C") && taskType() == TaskType.THERMOMETER)
			{
			// stored answer is Fahrenheit; convert for Celsius users
			return String.valueOf(Math.round((double) ((floatAnswer - 32) * 5 / 9)));
			}
		else
			{
			// Fahrenheit users, unauthorized tasks and TEMPERATURE-type tasks get the stored value
			// rounded, for example 36.6 becomes "37". The Celsius branch above maps 212 to
			// (212-32)*5/9 = 100.
			return String.valueOf(Math.round(floatAnswer));
			}
		}

	/**
	 * Sends updatedHash under "objectHash" with this task's primaryKey as headerID. On success the
	 * result is merged into this object and the summary list or the page is refreshed. After the
	 * server's message dialog is dismissed without error, navigation follows isLastTask first,
	 * then reloadBackScreen, otherwise a page reload.
	 */
	public void updateObject(final HWFragment fnFragment, Map<String, Object> updatedHash, final FNView v, final boolean isLastTask, final boolean reloadBackScreen)
		{
		FNHttpRequest updateReq = FNHttpUtil.initPostRequest("EOSiteTask_updateTask", v, application().actionURLs(
				"EOSiteTask_updateTask"));
		updateReq.addToQueryParamHash("headerID", primaryKey);
		updateReq.addRequest("objectHash", updatedHash);
		updateReq.setResultEntityType(EOSiteTask.class);
		IHttpCallback updateCallback = new IHttpCallback() {
			@Override
			public void onHttpSuccess(IHTTPReq req, FNHttpResponse resp)
				{
				// The cast holds because the request declared EOSiteTask as its result entity
				// type.
				EOSiteTask siteTask = (EOSiteTask) resp.resultObject();
				updateEOSiteTask(siteTask);
				if (fnFragment instanceof TaskSummaryFragment)
					{
					((TaskSummaryFragment) fnFragment).notifyListItemDateSetChanged();
					}
				else
					{
					fnFragment.reloadPage();
					}
				}

			@Override
			public void onHttpCancelled(IHTTPReq req)
				{
				}

			@Override
			public void onHttpFailure(IHTTPReq req, FNHttpResponse resp)
				{
				}

			@Override
			public void onHttpMsgDlgDismiss(IHTTPReq r, FNHttpResponse response)
				{
				// Errors stop here, so a failed update triggers neither the last-task post nor a
				// reload.
				if (!response.isError() && fnFragment != null)
					{
					if (isLastTask)
						{
						setLastTaskCompleted(v, fnFragment);
						}
					else if (reloadBackScreen)
						{
						fnFragment.reloadBackScreen();
						}
					else
						{
						fnFragment.reloadPage();
						}
					}
				}

			@Override
			public WeakReference<Fragment> currentFragmentRef()
				{
				// Hands the fragment to the HTTP layer only through a weak reference, built fresh
				// on each call.
				return new WeakReference<Fragment>(fnFragment);
				}
			};
		FNHttpUtil.doRequest(updateCallback, updateReq);
		}

	/**
	 * Second post to the same action carrying only isLastTaskCompleted=true. Its success sends the
	 * fragment back a screen, and failures and dialog dismissal do nothing.
	 */
	private void setLastTaskCompleted(FNView v, final FNFragment fnFragment)
		{
		FNResponseUtilFactory.util().addToMap("EOSiteTask_updateTask", "");
		HashMap<String, Object> objectHash = new HashMap<>();
		objectHash.put("isLastTaskCompleted", true);
		FNHttpRequest updateReq = FNHttpUtil.initPostRequest("EOSiteTask_updateTask", v, application().actionURLs(
				"EOSiteTask_updateTask"));
		updateReq.addToQueryParamHash("headerID", primaryKey);
		// Uses setRequest with the map itself, not addRequest under "objectHash" as updateObject
		// does.
		updateReq.setRequest(objectHash);
		updateReq.setResultEntityType(EOSiteTask.class);
		IHttpCallback updateCallback = new IHttpCallback() {

			@Override
			public void onHttpSuccess(IHTTPReq req, FNHttpResponse resp)
				{
				fnFragment.reloadBackScreen();
				}

			@Override
			public void onHttpCancelled(IHTTPReq req)
				{
				}

			@Override
			public void onHttpFailure(IHTTPReq req, FNHttpResponse resp)
				{
				}

			@Override
			public WeakReference<Fragment> currentFragmentRef()
				{
				return new WeakReference<>(fnFragment);
				}

			@Override
			public void onHttpMsgDlgDismiss(IHTTPReq req, FNHttpResponse resp)
				{
				}
			};
		FNHttpUtil.doRequest(updateCallback, updateReq);
		}

	/**
	 * Delegates with isFromUpdate set to true.
	 */
	public void updateEOSiteTask(EOSiteTask sourceSite2Task)
		{
		updateEOSiteTask(sourceSite2Task, true);
		}

	/**
	 * Replaces this object's fields with the server copy in place. Lists are taken by reference
	 * and not copied. The cached dates and the selected corrective catalog are cleared so they are
	 * rebuilt, and so are the acknowledgement and follow-up timestamps. taskType and correctiveTypeList keep
	 * their earlier values.
	 */
	public void updateEOSiteTask(EOSiteTask sourceSite2Task, boolean isFromUpdate)
		{
		completedAt = sourceSite2Task.completedAt;
		isFollowUp = sourceSite2Task.isFollowUp;
		completedByMap = sourceSite2Task.completedByMap;
		eoCustTkMinorCtgry = sourceSite2Task.eoCustTkMinorCtgry;
		busiDate = sourceSite2Task.busiDate;
		eoTkCommentDetailArray = sourceSite2Task.eoTkCommentDetailArray;
		custTaskCrctActionArray = sourceSite2Task.custTaskCrctActionArray;
		taskDescription = sourceSite2Task.taskDescription;
		description2 = sourceSite2Task.description2;
		noOfComments = sourceSite2Task.noOfComments;
		createdByMap = sourceSite2Task.createdByMap;
		eoTkFileDetailArray = sourceSite2Task.eoTkFileDetailArray;
		isCritical = sourceSite2Task.isCritical;
		completedBy = sourceSite2Task.completedBy;
		isCompleted = sourceSite2Task.isCompleted;
		boolAnswer = sourceSite2Task.boolAnswer;
		intAnswer = sourceSite2Task.intAnswer;
		floatAnswer = sourceSite2Task.floatAnswer;
		custCorrectiveAction = sourceSite2Task.custCorrectiveAction;
		correctiveStatus = sourceSite2Task.correctiveStatus;
		fnBusiDate = null;
		completedAtFNDate = null;
		followUpDesc = sourceSite2Task.followUpDesc;
		followUpAcknowledged = sourceSite2Task.followUpAcknowledged;
		correctiveAction = sourceSite2Task.correctiveAction;
		assignToMap = sourceSite2Task.assignToMap;
		freqTypeIID = sourceSite2Task.freqTypeIID;
		chkListName = sourceSite2Task.chkListName;
		answerType = sourceSite2Task.answerType;
		followedByMap = sourceSite2Task.followedByMap;
		acknowledgedByMap = sourceSite2Task.acknowledgedByMap;
		acknowledgedAt = sourceSite2Task.acknowledgedAt;
		followUpAt = sourceSite2Task.followUpAt;
		acknowledgedAtTiemStamp = null;
		followUpTiemStamp = null;
		objUrl = sourceSite2Task.objUrl;
		isAuthorized = sourceSite2Task.isAuthorized;
		correctiveAcknowledged = sourceSite2Task.correctiveAcknowledged;
		eoCorrectiveActionCatalog = null;
		}

	public String shareSubject()
		{
		return currentUser().getTitle() + " " + FNStringUtil.getStringForID(R.string.shared_a_task);
		}

	/**
	 * One EOFile per attachment detail, in the same order; an empty list when there are no
	 * attachments.
	 */
	public ArrayList<EOFile> eoFileArray()
		{
		ArrayList<EOFile> attachments = new ArrayList<EOFile>();
		for (EOFileDetail detail : eoTkFileDetailArray)
			{
			attachments.add(detail.eoFile);
			}
		return attachments;
		}

	@Override
	public boolean equals(Object obj)
		{
		// A String argument acts as a case-insensitive search key instead of an identity check.
		// "ice" matches a description "Check ice machine", the category name, the corrective
		// adder, or the acknowledger or follower titles. Any other argument uses the superclass
		// equality.
		if (obj instanceof String)
			{
			String key = ((String) obj).toLowerCase();
			return taskDescription.toLowerCase().contains(key) || chkCtgryName.toLowerCase().contains(key)
					|| correctiveActionAddedBy().toLowerCase().contains(key)
					|| (!isEmpty(acknowledgedByMap) && acknowledgedByMap.title.toLowerCase().contains(key))
					|| (!isEmpty(followedByMap) && followedByMap.title.toLowerCase().contains(key));
			}
		return super.equals(obj);
		}

	/**
	 * An empty freqTypeIID gives DAILY without caching. A known id is cached in taskType. An
	 * unknown id leaves taskType null, so the lookup repeats each call and still returns DAILY.
	 */
	public ZCLEnums getTaskType()
		{
		if (isEmptyStr(freqTypeIID))
			{
			return ZCLEnums.DAILY;
			}
		if (taskType != null)
			{
			return taskType;
			}

		taskType = ZCLEnums.fromID(freqTypeIID.toLowerCase(Locale.US));
		return taskType != null ? taskType : ZCLEnums.DAILY;
		}

	public String getTemparatureFormart()
		{
		return currentUser().defaultFormat.tempFormat;
		}

	/**
	 * With range "2~8" and format "C" this yields "2°C to 8°C".
	 */
	public String getTemratureRange()
		{
		String temparatureFormart = getTemparatureFormart();
		return getTemperatureFrom() + "°" + temparatureFormart + " to " + getTemperatureUpTo() + "°"
				+ temparatureFormart;
		}

	public int commentCount()
		{
		return eoTkCommentDetailArray != null ? eoTkCommentDetailArray.size() : 0;
		}

	public boolean isAssigned()
		{
		return assignToMap != null;
		}

	public boolean isTempratureTask()
		{
		return taskType() == TaskType.THERMOMETER || taskType() == TaskType.TEMPERATURE;
		}

	/**
	 * Gray until completed, then red when the answer falls outside the range and green when it is
	 * inside.
	 */
	public int tempIndicatorColorCode()
		{
		if (!isCompleted)
			{
			return R.color.gray;
			}
		return isTempOutOfRange() ? R.color.red : R.color.green2;
		}

	/**
	 * The answer type is lowercased first. The special temperature spelling maps to TEMPERATURE,
	 * other known ids map through TaskType.fromID, and empty or unknown types fall back to YES_NO.
	 */
	public TaskType taskType()
		{
		if (isNonEmptyStr(getAnswerType()) && getAnswerType().equalsIgnoreCase(TEMPRATURE))
			{
			return TaskType.TEMPERATURE;
			}
		if (isNonEmptyStr(getAnswerType()) && TaskType.fromID(getAnswerType()) != null)
			{
			return TaskType.fromID(getAnswerType());
			}
		return TaskType.YES_NO;
		}

	public int getTaskIconDrawable()
		{
		switch (taskType())
			{
			case YES_NO:
				return R.drawable.yes_no;
			case EQUIPMENT:
				return R.drawable.equipment;
			case THERMOMETER:
			case TEMPERATURE:
				return R.drawable.temperture;
			default:
				return R.drawable.yes_no;
			}
		}

	/**
	 * Ranks tasks daily 1, weekly 2, monthly 3 and anything else 999, based on getTaskType.
	 */
	private int getSortingStatus()
		{
		switch (getTaskType())
			{
			case DAILY:
				return 1;
			case WEEKLY:
				return 2;
			case MONTHLY:
				return 3;
			default:
				return 999;
			}
		}

	/**
	 * custCorrectiveAction 0 means no action is chosen, so null is returned. Otherwise the loop
	 * keeps the last active catalog whose key matches, without breaking. With no match the cache
	 * stays null and the search reruns on the next call.
	 */
	public EOCorrectiveActionCatalog getCorrectiveAction()
		{
		if (custCorrectiveAction != 0 && custTaskCrctActionArray != null)
			{
			if (eoCorrectiveActionCatalog != null)
				{
				return eoCorrectiveActionCatalog;
				}
			for (EOCorrectiveActionCatalog catglg : custTaskCrctActionArray)
				{
				if (catglg.primaryKey == custCorrectiveAction && catglg.isActive)
					{
					eoCorrectiveActionCatalog = catglg;
					}
				}
			return eoCorrectiveActionCatalog;
			}
		return null;
		}

	/**
	 * Built once and reused while non-empty. It holds only active catalogs, each tagged with its
	 * catalog, checked when it is the task's chosen action, and sorted by detail1. If no catalog
	 * is active the list is empty and is rebuilt on each call.
	 */
	public ArrayList<FNUIEntity> custTaskCrctActionArray()
		{
		if (!isEmpty(correctiveTypeList))
			{
			return correctiveTypeList;
			}
		correctiveTypeList = new ArrayList<FNUIEntity>();

		for (EOCorrectiveActionCatalog correctiveAction : custTaskCrctActionArray)
			{
			if (!correctiveAction.isActive)
				{
				continue;
				}
			FNUIEntity correctiveEntity = correctiveAction.getcorrectiveDataDetail();
			correctiveEntity.tag = correctiveAction;
			correctiveEntity.setChecked(correctiveAction.primaryKey == custCorrectiveAction);
			correctiveTypeList.add(correctiveEntity);
			}
		FNListSort.sort(correctiveTypeList, "detail1");
		return correctiveTypeList;
		}

	public String getEexpDescription()
		{
		return isNonEmptyStr(eoCustTaskSetup_expDescription) ? eoCustTaskSetup_expDescription : null;
		}

	/**
	 * Wraps the expanded description in an HTML body prefixed with an XML declaration.
	 */
	public String getHtmlAltaMessage()
		{
		String eventDesc = "<html><body>" + getEexpDescription() + "</body></html>";
		return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + eventDesc;
		}

	/**
	 * NONE until completed; then a yes answer is COMPLETE and a no answer is INCOMPLETE.
	 */
	public FNMultiOptionSwitch.State getState()
		{
		return isCompleted ? (boolAnswer ? FNMultiOptionSwitch.State.COMPLETE : FNMultiOptionSwitch.State.INCOMPLETE) : FNMultiOptionSwitch.State.NONE;
		}

	public boolean isCurrentTask()
		{
		return isEditable;
		}

	/**
	 * Monthly wins over weekly, and anything that is neither is reported as daily.
	 */
	public String getFrequencyTypeText()
		{
		if (isMonthly)
			{
			return "M";
			}
		else if (isWeekly)
			{
			return "W";
			}
		else
			{
			return "D";
			}
		}

	/**
	 * Same precedence as getFrequencyTypeText; daily and unflagged tasks share the blue color.
	 */
	public int getFrequencyTypeColor()
		{
		if (isMonthly)
			{
			return R.color.voilete3_color;
			}
		else if (isWeekly)
			{
			return R.color.light_green_color;
			}
		else if (isDaily)
			{
			return R.color.blue_color;
			}
		return R.color.blue_color;
		}

	/**
	 * Completion needs no corrective action when one is already chosen or the task has none
	 * configured.
	 */
	public boolean willCmpltWithoutCorrectiveAction()
		{
		return (custCorrectiveAction != 0 || isEmpty(custTaskCrctActionArray));
		}

	/**
	 * Read-only when the task is not editable, when its corrective action is acknowledged, or when
	 * an action is chosen but the corrective task is inactive.
	 */
	public boolean isCorrectiveReadOnly()
		{
		return !isCurrentTask() || correctiveAcknowledged || (custCorrectiveAction > 0 && !isActiveCrctTask);
		}

	public int getCorrectiveNotesDrawable()
		{
		return isNonEmptyStr(correctiveAction) ? R.drawable.corrective_notes_red : R.drawable.corrective_notes_grey;
		}

	/**
	 * Locale.US keeps the lowercasing independent of the device language, for example Turkish
	 * dotted and dotless i.
	 */
	public String getAnswerType()
		{
		return isNonEmptyStr(answerType) ? answerType.toLowerCase(Locale.US) : "";
		}

	/**
	 * Returns a new fragment on each call. EQUIPMENT shares the yes/no screen, and both
	 * temperature types use the temperature screen.
	 */
	public FNFragment getInstance()
		{
		switch (taskType())
			{
			case YES_NO:
				return new YesNoTaskFragment();
			case EQUIPMENT:
				return new YesNoTaskFragment();
			case THERMOMETER:
				return new TempratureTaskFragment();
			case TEMPERATURE:
				return new TempratureTaskFragment();
			default:
				return new YesNoTaskFragment();
			}
		}

	/**
	 * Optionally starts with a "none" entry keyed 0, checked when nothing is selected. It then
	 * re-marks the cached entries from custTaskCrctActionArray(). With a selected catalog keyed 7,
	 * only the entry whose key is 7 ends up checked, and that checked state persists in the shared
	 * cached list.
	 */
	public ArrayList<FNUIEntity> correctiveActions(boolean allowNone, EOCorrectiveActionCatalog selectedCorrectiveType)
		{
		ArrayList<FNUIEntity> filterdArray = new ArrayList<FNUIEntity>();
		FNUIEntity noneAction = null;
		if (allowNone)
			{
			noneAction = new FNUIEntity();
			noneAction.setDetail1(FNStringUtil.getStringForID(R.string.none));
			noneAction.setPrimaryKey(0L);
			noneAction.setChecked(selectedCorrectiveType == null);
			filterdArray.add(noneAction);
			}
		for (FNUIEntity action : custTaskCrctActionArray())
			{
			action.setChecked(selectedCorrectiveType != null && selectedCorrectiveType.primaryKey == action.primaryKey);
			filterdArray.add(action);
			}
		return filterdArray;
		}

	/**
	 * Returns silently without data and shows an error when there are no users to share with.
	 * Otherwise it fills a compose-email bean with the checklist name, task description and
	 * frequency, then opens the compose-mail fragment.
	 */
	public void shareTask(HWFragment fnFragment, BNETaskData taskData)
		{
		if (isEmpty(taskData))
			{
			return;
			}
		if (isEmpty(taskData.eoCustUserArray))
			{
			FNUIUtil.showErrorIndicator(R.string.no_emp_present);
			return;
			}
		String fragTitle = FNStringUtil.getStringForID(R.string.share) + " " + FNStringUtil.getStringForID(R.string.task);
		BNEComposeEmail tempComposeEmail = new BNEComposeEmail(taskData.eoCustUserArray, "EOSiteTask_shareTask", taskData.enableEmailFlag, primaryKey, FNStringUtil.getStringForID(R.string.task_shared));
		tempComposeEmail.label2 = FNStringUtil.getStringForID(R.string.checklist);
		tempComposeEmail.label3 = FNStringUtil.getStringForID(R.string.task_desc);
		tempComposeEmail.freqTypeIID = freqTypeIID;
		tempComposeEmail.displayString2 = chkListName;
		tempComposeEmail.displayString3 = eoCustTaskSetup_description;
		tempComposeEmail.setSubject(shareSubject());
		HWUtil.openComposeMailFragment(fnFragment, tempComposeEmail, fragTitle);
		}

	}
