// Stand-in for the billing library's purchase record: the app only receives it.
package com.anjlab.android.iab.v3;

public class TransactionDetails {
}
