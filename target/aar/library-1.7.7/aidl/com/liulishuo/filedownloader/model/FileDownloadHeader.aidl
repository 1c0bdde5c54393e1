package com.liulishuo.filedownloader.model;

parcelable FileDownloadHeader;