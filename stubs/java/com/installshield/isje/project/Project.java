// Stand-in (stubs/) for the installer framework's Project: the project being built; holds nothing here.
package com.installshield.isje.project;

/** The installer project being built. */
public class Project {
}
