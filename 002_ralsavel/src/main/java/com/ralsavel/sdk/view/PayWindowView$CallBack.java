package com.ralsavel.sdk.view;
