package io.unico.internal

// The SDK's decode-loop state holders, named from this package's files.
typealias BlockCipherState = io.unico.sdk.capture.BlockCipherState
typealias BlockState = io.unico.sdk.capture.BlockState
typealias CharCipherState = io.unico.sdk.capture.CharCipherState
typealias CharCursor = io.unico.sdk.capture.CharCursor
typealias CharDecodeState = io.unico.sdk.capture.CharDecodeState
typealias CipherBlock = io.unico.sdk.capture.CipherBlock
typealias CipherState = io.unico.sdk.capture.CipherState
typealias DecodeCursor = io.unico.sdk.capture.DecodeCursor
typealias DecodeState = io.unico.sdk.capture.DecodeState
typealias DecoderState = io.unico.sdk.capture.DecoderState
typealias DecryptCursor = io.unico.sdk.capture.DecryptCursor
typealias DecryptState = io.unico.sdk.capture.DecryptState
typealias IndexHolder = io.unico.sdk.capture.IndexHolder
typealias MaskDecodeState = io.unico.sdk.capture.MaskDecodeState
typealias PairCipherState = io.unico.sdk.capture.PairCipherState
typealias ShiftDecodeState = io.unico.sdk.capture.ShiftDecodeState
typealias ShiftDecoder = io.unico.sdk.capture.ShiftDecoder
