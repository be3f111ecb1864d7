/*
 * Declares no members, so implementing it adds only the type.
 */
package com.spark.grillngo.service;

public interface ServiceMarker
{
}
