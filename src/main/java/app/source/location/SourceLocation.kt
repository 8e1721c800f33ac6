/*
 * Value record that locates a span by line, offset and length within an optional file.
 */
package app.source.location

data class SourceLocation(
    val lineNumber: Int,
    val offset: Int,
    val length: Int,
    val sourceFile: String?,
    val packageHash: Int,
)
