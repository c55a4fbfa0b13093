package com.mm.easy4IpApi;

public class Easy4IpComponentApi {
}
