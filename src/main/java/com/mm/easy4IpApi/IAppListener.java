package com.mm.easy4IpApi;

public interface IAppListener {
}
