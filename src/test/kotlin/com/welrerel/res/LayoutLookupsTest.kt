package com.welrerel.res

import com.welrerel.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.w3c.dom.Element
import java.io.File
import javax.xml.parsers.DocumentBuilderFactory

/**
 * Each screen's and holder's looked-up ids are in the layout it inflates, as views of the type the code casts them to.
 * layout_lookups.tsv lists them (layout, id, the types the code expects, where it looks them up); "(root)" is the
 * layout's root view; an included layout's views count as the including layout's. A view class that is not compiled yet is checked through the superclass its source (or, for a class
 * still to be written, its use) gives it, listed in the file's "class" rows.
 */
class LayoutLookupsTest {

    private val layoutDir = File("src/main/res/layout")
    private val loader = javaClass.classLoader

    @Test
    fun lookedUpIdsExistWithTheExpectedTypes() {
        val faults = mutableListOf<String>()
        val lines = javaClass.getResourceAsStream("layout_lookups.tsv")!!.bufferedReader().readLines()
            .filter { it.isNotBlank() && !it.startsWith("#") }.map { it.split('\t') }
        val (classes, rows) = lines.partition { it[0] == "class" }
        classes.forEach { superclass[it[1]] = it[2] }
        for ((layout, group) in rows.groupBy { it[0] }) {
            val file = File(layoutDir, "$layout.xml")
            val resId = R.layout::class.java.fields.firstOrNull { it.name == layout }
            if (!file.isFile || resId == null) { faults += "layout/$layout is missing"; continue }
            val root = parse(file)
            val byId = HashMap<String, Element>()
            collect(root, byId)
            for (row in group) {
                val id = row[1]
                val element = if (id == "(root)") root else byId[id]
                if (element == null) { faults += "layout/$layout has no @+id/$id (${row[3]})"; continue }
                if (id != "(root)" && R.id::class.java.fields.none { it.name == id }) faults += "R.id.$id is missing"
                val tag = viewClass(element)
                for (expected in row[2].split('|')) {
                    if (!isA(tag, expected)) faults += "layout/$layout: $id is a $tag, the code wants $expected (${row[3]})"
                }
            }
        }
        assertTrue(faults.size.toString() + " faults, first: " + faults.take(20).joinToString("\n"), faults.isEmpty())
    }

    private fun collect(e: Element, into: MutableMap<String, Element>) {
        e.getAttributeNS(ANDROID, "id").takeIf { it.isNotEmpty() }?.let { into[it.substringAfter('/')] = e }
        if (e.tagName == "include") collect(parse(File(layoutDir, e.getAttribute("layout").substringAfter('/') + ".xml")), into)
        val children = e.childNodes
        for (i in 0 until children.length) (children.item(i) as? Element)?.let { collect(it, into) }
    }

    private fun parse(file: File): Element =
        DocumentBuilderFactory.newInstance().apply { isNamespaceAware = true }.newDocumentBuilder().parse(file).documentElement

    private fun viewClass(e: Element): String {
        val tag = if (e.tagName == "view") e.getAttribute("class") else e.tagName
        if (tag.contains('.')) return tag
        return listOf("android.widget.", "android.view.", "android.webkit.").map { it + tag }.firstOrNull { load(it) != null } ?: tag
    }

    private val superclass = HashMap<String, String>()

    private fun isA(tag: String, expected: String): Boolean {
        if (tag == expected) return true
        val t = load(tag) ?: return superclass[tag]?.let { isA(it, expected) } ?: false
        val x = load(expected) ?: return false
        return x.isAssignableFrom(t)
    }

    private fun load(name: String): Class<*>? = try { Class.forName(name, false, loader) } catch (e: Throwable) { null }

    private companion object {
        const val ANDROID = "http://schemas.android.com/apk/res/android"
    }
}
