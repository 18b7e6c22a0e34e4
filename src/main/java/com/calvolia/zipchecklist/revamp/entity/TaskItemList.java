/*
 * Entity holding an id and a name, both as strings.
 */
package com.calvolia.zipchecklist.revamp.entity;

import com.calvolia.foundation.HWEntityObject;

public class TaskItemList extends HWEntityObject {
	public String id;
	public String name;
}
