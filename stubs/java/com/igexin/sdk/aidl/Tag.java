// Stand-in for the Getui push SDK's tag.
package com.igexin.sdk.aidl;

public class Tag
{
}
