/*
 * Plain constants carrying no data, told apart by identity in switches.
 */
package com.android.foundation.util;

/**
 * Kinds the framework passes between screens: date periods, file actions and sign-up types.
 */
public enum FNEnum {
    EMP_SIGNUP, DAILY, MONTHLY, WEEKLY, UPLOAD, DOWNLOAD, DELETE
}
