/*
 * Plain class holding a title, a word list and a topic list; equality is by reference.
 */
package com.welrerel.repository.model

class Keywords(val title: String,
               val words: List<String>,
               val topics: List<Topic>)
