/*
 * The two IP address families an address can belong to.
 */
package app.baselink;

enum IpAddressType {
    IPv4,
    IPv6
}
