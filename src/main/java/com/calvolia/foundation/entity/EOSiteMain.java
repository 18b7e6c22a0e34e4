package com.calvolia.foundation.entity;

import com.calvolia.foundation.HWEntityObject;

/**
 * A site of the customer.
 */
public class EOSiteMain extends HWEntityObject {
}
