// Stand-in (stubs/) for the installer framework's ProductFeature: a group of product beans.
package com.installshield.product;

public class ProductFeature extends ProductBean {
}
