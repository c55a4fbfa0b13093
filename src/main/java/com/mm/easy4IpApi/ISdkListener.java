package com.mm.easy4IpApi;

public interface ISdkListener {
}
