/*
 * Gives the capture package's state types extra local names inside io.unico.internal. Many of the
 * names resolve to one type: ByteDecodeState, CipherBlock, IndexHolder and XorDecodeState are all
 * io.unico.sdk.capture.DecodeState. As a result, values pass between these aliases with no
 * conversion, and an overload that differs only by two such aliases is the same signature.
 */
package io.unico.internal

// The SDK's decode-loop state holders, named from this package's files.
typealias BlockCipherState = io.unico.sdk.capture.DecodeState
typealias BlockState = io.unico.sdk.capture.BlockState
typealias ByteDecodeState = io.unico.sdk.capture.DecodeState
typealias CharCipherState = io.unico.sdk.capture.DecodeState
/**
 * CharCursor is CipherState, the same type as the CipherState alias below, and is not a cursor
 * type.
 */
typealias CharCursor = io.unico.sdk.capture.CipherState
typealias CharDecodeState = io.unico.sdk.capture.DecodeState
typealias CipherBlock = io.unico.sdk.capture.DecodeState
typealias CipherState = io.unico.sdk.capture.CipherState
typealias CursorHolder = io.unico.sdk.capture.DecodeState
typealias DecodeCursor = io.unico.sdk.capture.DecodeCursor
/**
 * This alias keeps the simple name of its target, so in this package the name and
 * io.unico.sdk.capture.DecodeState are one class.
 */
typealias DecodeState = io.unico.sdk.capture.DecodeState
typealias DecoderState = io.unico.sdk.capture.DecoderState
typealias DecryptCursor = io.unico.sdk.capture.DecodeState
typealias DecryptState = io.unico.sdk.capture.DecryptState
typealias IndexHolder = io.unico.sdk.capture.DecodeState
typealias LongKeyDecodeState = io.unico.sdk.capture.DecodeState
typealias MaskDecodeState = io.unico.sdk.capture.DecodeState
typealias PairCipherState = io.unico.sdk.capture.PairCipherState
typealias PairDecodeState = io.unico.sdk.capture.DecodeState
typealias ShiftCipherState = io.unico.sdk.capture.DecodeState
typealias ShiftDecodeState = io.unico.sdk.capture.DecodeState
typealias ShiftDecoder = io.unico.sdk.capture.ShiftDecoder
/**
 * TextCipherState resolves to DecoderState, not to CipherState.
 */
typealias TextCipherState = io.unico.sdk.capture.DecoderState
typealias XorDecodeState = io.unico.sdk.capture.DecodeState
