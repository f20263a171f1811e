// Stand-in (stubs/) for the installer framework's AllArchiveFilter: an archive is added whole.
package com.installshield.archive;

public class AllArchiveFilter {
}
