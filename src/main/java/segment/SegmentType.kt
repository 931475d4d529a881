/*
 * The segments of a TCF consent string, in the order an encoder writes them: the core segment, the
 * disclosed vendors and the publisher's own purposes.
 */
package segment

enum class SegmentType {
    CORE,
    VENDORS_DISCLOSED,
    PUBLISHER_TC
}
