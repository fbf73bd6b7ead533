package com.lorvoria.security;

import com.lorvoria.security.models.CarAccount;
import com.lorvoria.security.models.GroupAccount;

/**
 * Static fields shared across activities for the life of the process. Nothing here is persisted,
 * and each field reads as null or zero until it is set, except vecModulesByAccount, which starts
 * empty.
 */
public class State {
    public static double lat;
    public static double lng;
    public static String token;
    public static String imei;
    public static int accountId;
    public static String email;
    public static String accountBalance;
    public static String lowServiceDate;
    public static int userState;
    public static String typeEventDescription;
    public static int opcPayment;
    public static String name;
    public static String message;
    public static int position;
    public static int[] vecModulesByAccount = new int[]{};
    public static String[] vecCommunityNumbersByAccount;
    public static CarAccount[] vecCarsAccount;
    public static GroupAccount[] vecGroupsAccount;
}
