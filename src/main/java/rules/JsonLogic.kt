/*
 * One Jackson mapper parses both inputs. apply then walks the rule tree recursively, calling
 * variable for data paths and sharing the truthy, number and looseEquals coercions among
 * operators. Any exception along the way, from bad JSON to an unknown operator, ends in null from
 * evaluateRule.
 */
package rules

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.JsonNodeFactory
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper

/**
 * Evaluates JSON Logic rules (jsonlogic.com) against JSON data: `{"operator": [arguments]}`, where
 * `{"var": "a.b"}` reads the data. The result comes back as JSON text; with [asBoolean] it is the
 * rule's truthiness, "true" or "false". A rule that can't be read gives null.
 */
class JsonLogic {

    private val mapper = jacksonObjectMapper()
    private val nodes = JsonNodeFactory.instance

    fun evaluateRule(rule: String, data: String?, asBoolean: Boolean): String? {
        return try {
            // Absent data becomes a JSON null node, so {"var":"a"} gives "null", or "false" when
            // asBoolean is set.
            val dataNode = data?.let { mapper.readTree(it) } ?: nodes.nullNode()
            val result = apply(mapper.readTree(rule), dataNode)
            if (asBoolean) truthy(result).toString() else mapper.writeValueAsString(result)
        } catch (e: Exception) {
            // Catches everything: {"==":[1]} fails on its missing second argument and yields null.
            null
        }
    }

    private fun apply(rule: JsonNode, data: JsonNode): JsonNode {
        if (rule.isArray) return nodes.arrayNode().apply { rule.forEach { add(apply(it, data)) } }
        // Scalars and objects with zero or several keys are literals: {"a":1,"b":2} comes back
        // unchanged.
        if (!rule.isObject || rule.size() != 1) return rule
        val op = rule.fieldNames().next()
        // A lone argument is wrapped, so {"var":"x"} equals {"var":["x"]}; nothing is evaluated
        // yet.
        val raw = rule[op].let { if (it.isArray) it.toList() else listOf(it) }
        // Operators that decide which arguments to evaluate
        when (op) {
            "if", "?:" -> {
                var i = 0
                // Arguments pair as condition and result, a trailing odd one being the else:
                // [false,"a",true,"b","c"] gives "b"; [false,"a"] gives null.
                while (i + 1 < raw.size) {
                    if (truthy(apply(raw[i], data))) return apply(raw[i + 1], data)
                    i += 2
                }
                return if (i < raw.size) apply(raw[i], data) else nodes.nullNode()
            }
            "and" -> {
                var last: JsonNode = nodes.nullNode()
                // Stops at the first falsy value and returns it, else the last; no arguments give
                // null.
                for (arg in raw) { last = apply(arg, data); if (!truthy(last)) return last }
                return last
            }
            "or" -> {
                var last: JsonNode = nodes.nullNode()
                for (arg in raw) { last = apply(arg, data); if (truthy(last)) return last }
                return last
            }
        }
        // All other operators evaluate every argument first, inner rules before outer ones.
        val args = raw.map { apply(it, data) }
        // Operators reading args[0] or args[1] throw on fewer arguments, which evaluateRule turns
        // into null. "<" and "<=" chain, so {"<":[1,2,3]} is true; "===" compares Jackson nodes,
        // so "1" and 1 differ.
        return when (op) {
            "var" -> variable(args.getOrNull(0), data) ?: args.getOrNull(1) ?: nodes.nullNode()
            "missing" -> nodes.arrayNode().apply {
                // Keeps each flattened path whose value is absent, null or empty text: ["a","b"]
                // against {"a":1} gives ["b"].
                args.flatMap { if (it.isArray) it.toList() else listOf(it) }
                    .filter { variable(it, data).let { v -> v == null || v.isNull || (v.isValueNode && v.asText() == "") } }
                    .forEach { add(it) }
            }
            "==" -> nodes.booleanNode(looseEquals(args[0], args[1]))
            "!=" -> nodes.booleanNode(!looseEquals(args[0], args[1]))
            "===" -> nodes.booleanNode(args[0] == args[1])
            "!==" -> nodes.booleanNode(args[0] != args[1])
            "!" -> nodes.booleanNode(!truthy(args[0]))
            "!!" -> nodes.booleanNode(truthy(args[0]))
            ">" -> nodes.booleanNode(number(args[0]) > number(args[1]))
            ">=" -> nodes.booleanNode(number(args[0]) >= number(args[1]))
            "<" -> nodes.booleanNode(args.zipWithNext().all { (a, b) -> number(a) < number(b) })
            "<=" -> nodes.booleanNode(args.zipWithNext().all { (a, b) -> number(a) <= number(b) })
            "in" -> nodes.booleanNode(
                if (args[1].isArray) args[1].any { looseEquals(it, args[0]) } else args[1].asText().contains(args[0].asText())
            )
            "cat" -> nodes.textNode(args.joinToString("") { if (it.isNull) "null" else it.asText() })
            "+" -> nodes.numberNode(args.sumOf { number(it) })
            "*" -> nodes.numberNode(args.fold(1.0) { acc, it -> acc * number(it) })
            "-" -> nodes.numberNode(if (args.size == 1) -number(args[0]) else number(args[0]) - number(args[1]))
            "/" -> nodes.numberNode(number(args[0]) / number(args[1]))
            "%" -> nodes.numberNode(number(args[0]) % number(args[1]))
            "min" -> args.minOfOrNull { number(it) }?.let { nodes.numberNode(it) } ?: nodes.nullNode()
            "max" -> args.maxOfOrNull { number(it) }?.let { nodes.numberNode(it) } ?: nodes.nullNode()
            "merge" -> nodes.arrayNode().apply { args.forEach { if (it.isArray) addAll(it as com.fasterxml.jackson.databind.node.ArrayNode) else add(it) } }
            else -> throw IllegalArgumentException("Unrecognized operation $op")
        }
    }

    /** Reads a dotted path such as "location.siteId" (or an array index) from the data. */
    private fun variable(path: JsonNode?, data: JsonNode): JsonNode? {
        if (path == null || path.isNull || path.asText() == "") return data
        var node: JsonNode? = data
        for (key in path.asText().split(".")) {
            node = when {
                node == null || node.isNull -> return null
                // Segments on arrays must be integers: "items.0.name" reads the first item's name;
                // "items.x" gives null.
                node.isArray -> key.toIntOrNull()?.let { node!![it] }
                else -> node[key]
            }
        }
        // A JSON null found at the end is returned as a node, so var's default is then not used.
        return node
    }

    /**
     * Text "0" is truthy since only emptiness counts, while 0 and an empty array are falsy;
     * objects are truthy.
     */
    private fun truthy(node: JsonNode): Boolean = when {
        node.isNull || node.isMissingNode -> false
        node.isBoolean -> node.booleanValue()
        node.isNumber -> node.doubleValue() != 0.0
        node.isTextual -> node.textValue().isNotEmpty()
        node.isArray -> node.size() > 0
        else -> true
    }

    /**
     * Text is parsed, so "3.5" gives 3.5; other text gives NaN, making ordering comparisons false.
     */
    private fun number(node: JsonNode): Double = when {
        node.isNumber -> node.doubleValue()
        node.isBoolean -> if (node.booleanValue()) 1.0 else 0.0
        node.isNull -> 0.0
        else -> node.asText().toDoubleOrNull() ?: Double.NaN
    }

    private fun looseEquals(a: JsonNode, b: JsonNode): Boolean = when {
        // Null equals only null; once either side is a number or boolean both compare numerically,
        // so "1" == 1 and true == 1 hold.
        a.isNull || b.isNull -> a.isNull && b.isNull
        a.isNumber || b.isNumber || a.isBoolean || b.isBoolean -> number(a) == number(b)
        else -> a.asText() == b.asText()
    }
}
