package com.calsalio.library.control.service;

/**
 * The device-control manager that a control library registers in LibraryService. The home page
 * looks it up before opening the add-device list; no member is called through it yet.
 */
public interface ControlManagerService {
}
