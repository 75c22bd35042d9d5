package be.brarono.infrastructure

/**
 * A request body without fields, written as `{}`.
 */
class EmptyBody
