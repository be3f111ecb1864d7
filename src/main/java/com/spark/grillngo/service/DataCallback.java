/*
 * Callback through which ready data arrives as a list of integers.
 */
package com.spark.grillngo.service;

import java.util.ArrayList;

public interface DataCallback
{
	void onDataReady(ArrayList<Integer> data);
}
